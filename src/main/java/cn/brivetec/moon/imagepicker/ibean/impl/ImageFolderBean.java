/*
 * Describes one image folder: its name and path, one image bean, the list of its images and a
 * checked flag. The whole record can travel through an Android Parcel, with writeToParcel and the
 * Parcel constructor using the same field order. Folders compare by image count, so sorting puts
 * larger folders first. Equality is a case-insensitive match on both path and name.
 */
package cn.brivetec.moon.imagepicker.ibean.impl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;

import java.util.List;

import unnamed.b2;
import unnamed.c2;

public class ImageFolderBean extends c2 implements Parcelable, Comparable<ImageFolderBean>, b2 {
    public String folderName;
    public String folderPath;
    public ImageBean imageBean;
    public List<ImageBean> imageBeanList;
    public boolean isChecked;

    /**
     * Rebuilds each bean through the Parcel constructor below; Android finds this field by its
     * name when reading a Parcel.
     */
    public static final Creator<ImageFolderBean> CREATOR = new Creator<ImageFolderBean>() {
        public ImageFolderBean createFromParcel(Parcel source) {
            return new ImageFolderBean(source);
        }

        public ImageFolderBean[] newArray(int size) {
            return new ImageFolderBean[size];
        }
    };

    public ImageFolderBean() {
    }

    public boolean equals(Object o) {
        ImageFolderBean other = (ImageFolderBean) o;
        // Path is compared first and the name only when the paths match, so "/DCIM" and "/dcim"
        // with the same name count as equal.
        return this.folderPath.equalsIgnoreCase(other.folderPath) && this.folderName.equalsIgnoreCase(other.folderName);
    }

    public String getFolderName() {
        return this.folderName;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public IImageBean getImageBean() {
        return this.imageBean;
    }

    public List getImageBeanList() {
        return this.imageBeanList;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setFolderName(String folderNameStr) {
        this.folderName = folderNameStr;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public <T extends IImageBean> void setImageBean(T imageBean) {
        // The argument is cast to ImageBean, so it must be an ImageBean or a subclass.
        this.imageBean = (ImageBean) imageBean;
    }

    public void setImageBeanList(List<? extends IImageBean> imageBeanList) {
        // The list is stored as given; its elements are not checked here, and any of another type
        // will fail later when read as ImageBean.
        this.imageBeanList = (List<ImageBean>) imageBeanList;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "ImageFolderBean{folderName='" + this.folderName + '\'' + ", folderPath='" + this.folderPath + '\'' + ", imageBean=" + this.imageBean + ", imageBeanList=" + this.imageBeanList + '}';
    }

    /**
     * Writes name, path, single bean, list, then flag; the Parcel constructor must read back in
     * exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.folderName);
        dest.writeString(this.folderPath);
        dest.writeParcelable(this.imageBean, flags);
        dest.writeTypedList(this.imageBeanList);
        // The boolean goes as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (this.isChecked ? 1 : 0));
    }

    public ImageFolderBean(Parcel in) {
        this.folderName = in.readString();
        this.folderPath = in.readString();
        this.imageBean = in.readParcelable(ImageBean.class.getClassLoader());
        this.imageBeanList = in.createTypedArrayList(ImageBean.CREATOR);
        // Any nonzero byte reads back as checked.
        this.isChecked = in.readByte() != 0;
    }

    // Folders holding more images sort first.
    public int compareTo(@NonNull ImageFolderBean imageFolderBean) {
        // For example, a folder of 12 images against one of 5 returns -1, so it sorts earlier;
        // equal sizes give 0.
        return this.imageBeanList.size() > imageFolderBean.imageBeanList.size() ? -1 : (this.imageBeanList.size() < imageFolderBean.imageBeanList.size() ? 1 : 0);
    }
}
