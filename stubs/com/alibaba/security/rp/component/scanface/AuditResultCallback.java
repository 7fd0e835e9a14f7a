/*
 * Stand-in for the Alibaba real-person verification SDK's audit callback (not served).
 */
package com.alibaba.security.rp.component.scanface;

public interface AuditResultCallback {
    void onAuditStatus(int error);
}
