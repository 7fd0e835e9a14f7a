package cn.brivetec.moon.imagepicker.ibean.impl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the picker: its file path, name, type, a tag and a remote url.
 */
public class ImageBean implements Parcelable {
    public String imgPath;
    public String imgName;
    public String imgType;
    public String tag;
    public String url;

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
        tag = in.readString();
        url = in.readString();
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgType() {
        return imgType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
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
        dest.writeString(tag);
        dest.writeString(url);
    }

    @Override
    public String toString() {
        return "ImageBean{imgPath='" + imgPath + "', imgName='" + imgName + "', url='" + url + "'}";
    }
}
