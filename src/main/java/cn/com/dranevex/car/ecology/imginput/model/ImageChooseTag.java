/*
 * Keeps a progress value and an image type key twice, as public fields and as map entries
 * "progress" and "imgKey". Only the setters write both, so assigning a field directly leaves the
 * map out of step.
 */
package cn.com.dranevex.car.ecology.imginput.model;

import java.util.HashMap;

/**
 * @sum 图片类型选择状态
 * The picker grid (ImagePickerAdapter) reads a tag as a map of "progress" and "imgKey".
 */
public class ImageChooseTag extends HashMap<String, Object> {

    //进度
    public int progress;
    //图片类型
    public String imgKey;

    /**
     * With this constructor the map holds no entries until a setter runs.
     */
    public ImageChooseTag() {
    }

    public ImageChooseTag(int progress, String imgKey) {
        setProgress(progress);
        setImgKey(imgKey);
    }

    public String getImgKey() {
        return imgKey;
    }

    public int getProgress() {
        return progress;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
        put("imgKey", imgKey);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        put("progress", progress);
    }

    @Override
    public String toString() {
        return "ImageChooseTag{" +
                "progress=" + progress +
                ", imgKey='" + imgKey + '\'' +
                '}';
    }
}
