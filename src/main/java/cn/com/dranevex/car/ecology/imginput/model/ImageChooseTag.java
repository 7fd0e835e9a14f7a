package cn.com.dranevex.car.ecology.imginput.model;

import com.brivetec.moon.sdk.http.common.BaseModel;

/**
 * @sum 图片类型选择状态
 */
public class ImageChooseTag extends BaseModel {

    //进度
    public int progress;
    //图片类型
    public String imgKey;

    public ImageChooseTag() {
    }

    public ImageChooseTag(int progress, String imgKey) {
        this.progress = progress;
        this.imgKey = imgKey;
    }

    public String getImgKey() {
        return imgKey;
    }

    public int getProgress() {
        return progress;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "ImageChooseTag{" +
                "progress=" + progress +
                ", imgKey='" + imgKey + '\'' +
                '}';
    }
}
