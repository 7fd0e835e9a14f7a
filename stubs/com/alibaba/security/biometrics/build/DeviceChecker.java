/*
 * Stand-in for the Alibaba biometrics SDK's device checker (not served): a support check of the
 * device's CPU and camera.
 */
package com.alibaba.security.biometrics.build;

public interface DeviceChecker extends SupportChecker {
}
