/*
 * Stand-in for WeBank's wecamera scale type (not served): how a preview fills its view.
 */
package com.webank.mbank.wecamera.config.feature;

public enum ScaleType {
    CROP_CENTER, FIT_CENTER, CROP_START, FIT_START, CROP_END, FIT_END
}
