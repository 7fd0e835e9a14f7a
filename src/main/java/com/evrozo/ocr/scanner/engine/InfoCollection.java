/*
 * Holds one card recognition result: full text, four framing ints, the card side, an image
 * property int and one string per field indexed by TFieldID.nValue. The constructor sizes the
 * field array to TMAX.nValue and blanks the text and every field through setNull, so field getters
 * return non-null strings until set. It is Serializable.
 */
package com.evrozo.ocr.scanner.engine;

import com.idcard.TFieldID;

import java.io.Serializable;

/**
 * 获取扫描到的信息集合
 *
 */
public class InfoCollection implements Serializable {
    /**
     * 扫描到的所以信息,一般不逐个取出,用在显示card
     */
    public String allinfo;

    /**
     * 实际印刷范围四点坐标
     */
    public int[] framingRect;

    /**
     * 算法判断该图是正面还是反面
     */
    public IDCardType idCardType;

    /**
     * 各字段对应的string.
     */
    public String[] typeString;

    /**
     * 图像属性
     */
    public int imageProperty;


    public enum IDCardType implements Serializable {
        IDNONE(0), // Not ID card
        IDFRONT(1), // ID Card front
        IDBACK(2); // ID card back

        /**
         * Matches declaration order: IDNONE 0, IDFRONT 1, IDBACK 2.
         */
        public int type;

        IDCardType(int type) {
            this.type = type;
        }

    }


    public String getAllinfo() {
        return allinfo;
    }


    /**
     * An ID whose nValue is TMAX.nValue or more throws ArrayIndexOutOfBoundsException, since the
     * array has exactly TMAX.nValue slots.
     */
    public String getFieldString(TFieldID fID) {
        return typeString[fID.nValue];
    }


    public int[] getFramingRectIntArr() {
        return framingRect;
    }


    public IDCardType getIdCardType() {
        return idCardType;
    }


    public int getImageProperty() {
        return imageProperty;
    }

    public InfoCollection() {
        framingRect = new int[4];
        typeString = new String[TFieldID.TMAX.nValue];
        setNull();
    }


    public void setAllinfo(String allinfo) {
        this.allinfo = allinfo;
    }

    public void setFieldString(TFieldID fID, String information) {
        typeString[fID.nValue] = information;
    }

    /**
     * Stores the caller's array itself, so later writes to it show through this object.
     */
    public void setFramingRectIntArr(int[] framingRect) {
        this.framingRect = framingRect;
    }

    public void setIdCardType(IDCardType idCardType) {
        this.idCardType = idCardType;
    }


    public void setImageProperty(int imageProperty) {
        this.imageProperty = imageProperty;
    }


    /**
     * Resets only the text and field strings; framingRect, idCardType and imageProperty keep their
     * values.
     */
    public void setNull() {
        allinfo = "";
        for (int i = 0; i < TFieldID.TMAX.nValue; i++) {
            typeString[i] = "";
        }
    }
}
