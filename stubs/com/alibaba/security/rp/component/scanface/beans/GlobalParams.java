/*
 * Stand-in for the Alibaba real-person verification SDK's verification parameters (not served).
 */
package com.alibaba.security.rp.component.scanface.beans;

public class GlobalParams {
    public String verifyToken;
    public String userName;
    public String localModelPath;
    public String livenessConfig;
}
