/*
 * Stand-in for the WeBank OCR SDK's error (not served): code and message.
 */
package com.webank.mbank.ocr.contants;

public class WbCloudOcrError {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
