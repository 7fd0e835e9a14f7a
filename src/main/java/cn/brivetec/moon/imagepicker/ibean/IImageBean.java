/*
 * Contract for an image record that can go through Android Parcels and Java serialization alike.
 * It carries file data (path, name, size, type, pixel width and height, creation time) plus a
 * count, a nested list of further beans, a shot flag, URL and sample fields, and a free tag.
 */
package cn.brivetec.moon.imagepicker.ibean;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import unnamed.a2;

public interface IImageBean extends a2, Parcelable, Serializable {
    String getImgPath();

    void setImgPath(String imgPath);

    String getImgName();

    void setImgName(String imgName);

    long getImgSize();

    void setImgSize(long imgSizeLong);

    String getImgType();

    void setImgType(String imgType);

    int getImgWidth();

    void setImgWidth(int width);

    int getImgHeight();

    void setImgHeight(int height);

    long getImgCreateTime();

    void setImgCreateTime(long imgCreateDateTime);

    int getImgCount();

    void setImgCount(int imgCount);

    /**
     * The list holds the same bean type, so one bean can group others beneath it.
     */
    List<IImageBean> getIBeanList();

    void setIBeanList(List<IImageBean> imageBeanList);

    boolean isShotMark();

    void setShotMark(boolean shotMark);

    void setUrl(String url);

    void setSampleDescUrl(String sampleDescUrl);

    void setSampleUrl(String sampleUrl);

    void setType(String type);

    void setPutType(String putType);

    String getType();

    String getUrl();

    String getSampleDescUrl();

    String getSampleUrl();

    String getPutType();

    /**
     * The tag is untyped, so callers must cast it back to whatever they stored.
     */
    Object getTag();

    void setTag(Object tag);
}
