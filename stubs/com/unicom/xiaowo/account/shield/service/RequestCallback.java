/* Stand-in for China Unicom's account shield SDK (not served): the answer to one request to the carrier. */
package com.unicom.xiaowo.account.shield.service;

public interface RequestCallback {
    void onResult(int result, String response);
}
