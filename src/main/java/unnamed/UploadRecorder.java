package unnamed;

import cn.brivetec.component.uploadimg.MLUploadModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files handed to an uploader in this run, by the key they are uploaded under.
 */
public class UploadRecorder {

    /**
     * Insertion order is kept. Recording a key again replaces its item but keeps the key's first
     * place.
     */
    private static final Map<String, MLUploadModel> records = new LinkedHashMap<>();

    public static synchronized void record(String key, MLUploadModel item) {
        records.put(key, item);
    }
}
