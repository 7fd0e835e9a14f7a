package cn.brivetec.moon.imagepicker.ibean.impl;

import android.os.Parcel;

import cn.brivetec.moon.imagepicker.ibean.IImageBean;
import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean;

/**
 * An image bean with the title of the tab or group it belongs to and its position there.
 */
public class PickerTitleBean extends ImageBean implements IImageTitleBean {
    public String title;
    public int position;

    public static final Creator<PickerTitleBean> CREATOR = new Creator<PickerTitleBean>() {
        public PickerTitleBean createFromParcel(Parcel source) {
            return new PickerTitleBean(source);
        }

        public PickerTitleBean[] newArray(int size) {
            return new PickerTitleBean[size];
        }
    };

    public PickerTitleBean() {
    }

    protected PickerTitleBean(Parcel in) {
        super(in);
        title = in.readString();
        position = in.readInt();
    }

    /** The image this title stands for: the bean itself. */
    public ImageBean getImageBean() { return this; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    /** Takes over every image field of the given bean; title and position stay. */
    public void cloneFromImageBean(IImageBean bean) {
        setImgPath(bean.getImgPath());
        setImgName(bean.getImgName());
        setImgSize(bean.getImgSize());
        setImgType(bean.getImgType());
        setImgWidth(bean.getImgWidth());
        setImgHeight(bean.getImgHeight());
        setImgCreateTime(bean.getImgCreateTime());
        setImgCount(bean.getImgCount());
        setIBeanList(bean.getIBeanList());
        setShotMark(bean.isShotMark());
        setTag(bean.getTag());
        setUrl(bean.getUrl());
        setSampleDescUrl(bean.getSampleDescUrl());
        setSampleUrl(bean.getSampleUrl());
        setType(bean.getType());
        setPutType(bean.getPutType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeInt(position);
    }

    @Override
    public String toString() {
        return "PickerTitleBean{title='" + title + "', position=" + position + ", imgPath='" + imgPath + "'}";
    }
}
