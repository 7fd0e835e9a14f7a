/*
 * Stand-in for China Unicom's account shield SDK (not served): the request to the carrier's number service, which
 * can't be reached from here, so every request answers that no carrier network is available.
 */
package com.unicom.xiaowo.account.shield.service;

import android.content.Context;

public final class RequestService {
    private static final RequestService INSTANCE = new RequestService();

    private RequestService() {
    }

    public static RequestService getInstance() {
        return INSTANCE;
    }

    public void request(Context context, int phoneDataType, String key, RequestCallback callback) {
        callback.onResult(10003, "no carrier network");
    }
}
