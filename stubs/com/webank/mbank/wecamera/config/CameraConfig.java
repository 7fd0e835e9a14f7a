/*
 * Stand-in for WeBank's wecamera camera configuration (not served); only its type is used.
 */
package com.webank.mbank.wecamera.config;

public class CameraConfig {
}
