/*
 * Stand-in for the zlw recorder library (not served, renamed into this package): the app's entry to the
 * recorder in com.zlw.main.recorderlib.recorder.RecordService.
 */
package unnamed;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordService;
import com.zlw.main.recorderlib.utils.Logger;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();
    private Application application;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.application = application;
        Logger.b = showLog;
    }

    public void start() {
        if (application == null) {
            Logger.b(TAG, "not initialised");
            return;
        }
        RecordService.c(application);
    }

    public void stop() {
        if (application == null) return;
        RecordService.d(application);
    }

    /**
     * Unlike the zlw library, which returns here before init, this stub's pause and resume never
     * check init.
     */
    public void pause() {
        RecordService.pause();
    }

    public void resume() {
        RecordService.resume();
    }

    public void setRecordStateListener(RecordStateListener listener) {
        RecordService.a(listener);
    }

    public void setRecordResultListener(FileResultCallback listener) {
        RecordService.a(listener);
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        RecordService.f().setFormat(format);
    }

    public void changeRecordConfig(RecordConfig config) {
        RecordService.a(config);
    }

    public RecordConfig getRecordConfig() {
        return RecordService.f();
    }

    public void changeRecordDir(String recordDir) {
        RecordService.f().setRecordDir(recordDir);
    }
}
