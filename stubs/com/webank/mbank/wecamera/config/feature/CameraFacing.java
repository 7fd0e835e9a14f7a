/*
 * Stand-in for WeBank's wecamera camera facing (not served).
 */
package com.webank.mbank.wecamera.config.feature;

public enum CameraFacing {
    BACK, FRONT
}
