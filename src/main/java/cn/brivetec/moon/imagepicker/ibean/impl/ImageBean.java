package cn.brivetec.moon.imagepicker.ibean.impl;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;

import java.util.List;

/**
 * One image of the picker: its file path, name, type, size, dimensions, a tag and a remote url.
 */
public class ImageBean implements IImageBean, Comparable<ImageBean> {
    public String imgPath;
    public String imgName;
    public String imgType;
    public long imgSize;
    public int imgWidth;
    public int imgHeight;
    public long imgCreateTime;
    public int imgCount;
    public boolean shotMark;
    public Object tag;
    public String url;
    public String sampleDescUrl;
    public String sampleUrl;
    public String type;
    public String putType;
    public List<IImageBean> iBeanList;

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    public ImageBean() {
    }

    protected ImageBean(Parcel in) {
        imgPath = in.readString();
        imgName = in.readString();
        imgType = in.readString();
        imgSize = in.readLong();
        imgWidth = in.readInt();
        imgHeight = in.readInt();
        imgCreateTime = in.readLong();
        imgCount = in.readInt();
        shotMark = in.readInt() == 1;
        tag = in.readValue(getClass().getClassLoader());
        url = in.readString();
        sampleDescUrl = in.readString();
        sampleUrl = in.readString();
        type = in.readString();
        putType = in.readString();
    }

    public String getImgPath() { return imgPath; }

    public void setImgPath(String imgPath) { this.imgPath = imgPath; }

    public String getImgName() { return imgName; }

    public void setImgName(String imgName) { this.imgName = imgName; }

    public long getImgSize() { return imgSize; }

    public void setImgSize(long imgSize) { this.imgSize = imgSize; }

    public String getImgType() { return imgType; }

    public void setImgType(String imgType) { this.imgType = imgType; }

    public int getImgWidth() { return imgWidth; }

    public void setImgWidth(int width) { this.imgWidth = width; }

    public int getImgHeight() { return imgHeight; }

    public void setImgHeight(int height) { this.imgHeight = height; }

    public long getImgCreateTime() { return imgCreateTime; }

    public void setImgCreateTime(long imgCreateTime) { this.imgCreateTime = imgCreateTime; }

    public int getImgCount() { return imgCount; }

    public void setImgCount(int imgCount) { this.imgCount = imgCount; }

    public List<IImageBean> getIBeanList() { return iBeanList; }

    public void setIBeanList(List<IImageBean> imageBeanList) { this.iBeanList = imageBeanList; }

    public boolean isShotMark() { return shotMark; }

    public void setShotMark(boolean shotMark) { this.shotMark = shotMark; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getSampleDescUrl() { return sampleDescUrl; }

    public void setSampleDescUrl(String sampleDescUrl) { this.sampleDescUrl = sampleDescUrl; }

    public String getSampleUrl() { return sampleUrl; }

    public void setSampleUrl(String sampleUrl) { this.sampleUrl = sampleUrl; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getPutType() { return putType; }

    public void setPutType(String putType) { this.putType = putType; }

    /** Newest first, as the device's folders list them. */
    @Override
    public int compareTo(ImageBean other) {
        return Long.compare(other.imgCreateTime, imgCreateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgPath);
        dest.writeString(imgName);
        dest.writeString(imgType);
        dest.writeLong(imgSize);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHeight);
        dest.writeLong(imgCreateTime);
        dest.writeInt(imgCount);
        dest.writeInt(shotMark ? 1 : 0);
        dest.writeValue(tag);
        dest.writeString(url);
        dest.writeString(sampleDescUrl);
        dest.writeString(sampleUrl);
        dest.writeString(type);
        dest.writeString(putType);
    }

    @Override
    public String toString() {
        return "ImageBean{imgPath='" + imgPath + "', imgName='" + imgName + "', url='" + url + "'}";
    }
}
