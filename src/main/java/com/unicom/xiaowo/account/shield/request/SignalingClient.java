/*
 * Runs one request under a timeout and reports its outcome through a ResultReporter.
 * requestWithTimeout installs a new reporter, replaces the one-thread scheduler with one that
 * fires a timeout failure after the given milliseconds, then sends the request with a fresh key.
 * The timeout task and the response callback both lock this client, act only while the reporter is
 * set, and clear it, so whichever comes first reports and the other does nothing. The callback
 * also checks the reporter is the one captured at send time, so a late reply to an earlier call
 * cannot report into a newer one.
 */
package com.unicom.xiaowo.account.shield.request;

import android.content.Context;

import com.unicom.xiaowo.account.shield.crypto.CryptoUtil;
import com.unicom.xiaowo.account.shield.service.RequestCallback;
import com.unicom.xiaowo.account.shield.service.RequestService;
import com.unicom.xiaowo.account.shield.utils.LogUtil;

import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SignalingClient {
    public interface ResultListener {
        void onResult(String result);
    }

    public ResultReporter reporter;
    /**
     * Only the latest key is kept here; decryption uses the key captured by the callback.
     */
    public String key;

    public ScheduledExecutorService executor;

    /**
     * shutdownNow cancels a pending timeout; nulling lets the next call create a new scheduler.
     * Errors are ignored.
     */
    private void shutdownExecutor() {
        try {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {
        }
    }

    private void sendRequest(Context context, int phoneDectType) {
        final String requestKey = CryptoUtil.generateKey();
        this.key = requestKey;
        final ResultReporter requestReporter = this.reporter;
        RequestService.getInstance().request(context, phoneDectType, requestKey, new RequestCallback() {
            @Override
            public void onResult(int result, String response) {
                synchronized (SignalingClient.this) {
                    if (SignalingClient.this.reporter == null || SignalingClient.this.reporter != requestReporter) {
                        return;
                    }
                    // Cancels the timeout before reporting, so it cannot fire after this result.
                    SignalingClient.this.shutdownExecutor();
                    // A result of 0 means the call completed; the body's code field then decides
                    // the outcome. Example: code 0 decrypts data with requestKey, URL-decodes it
                    // as UTF-8 and reports success; code 5 reports failure 5 with data as the
                    // trace id.
                    if (result == 0) {
                        try {
                            JSONObject resultJsonObj = new JSONObject(response);
                            // optInt yields 0 when code is missing, so such a body takes the
                            // success path.
                            result = resultJsonObj.optInt("code");
                            String resultMsg = resultJsonObj.optString("msg");
                            String encryptData = resultJsonObj.optString("data");
                            if (result == 0) {
                                String resultData = URLDecoder.decode(CryptoUtil.decrypt(encryptData, requestKey), "UTF-8");
                                SignalingClient.this.reporter.reportSuccess(resultMsg, resultData);
                            } else {
                                SignalingClient.this.reporter.reportFailureWithTrace(result, resultMsg, encryptData);
                            }
                        } catch (Exception e) {
                            // Any parse, decrypt or decode error becomes code 10002 with the raw
                            // response as trace id.
                            SignalingClient.this.reporter.reportFailureWithTrace(10002, "异常" + e.getMessage(), response);
                        }
                    } else {
                        // Nonzero transport results pass through as the code, with the raw
                        // response as the message.
                        SignalingClient.this.reporter.reportFailure(result, response);
                    }
                    // Clearing here makes any late timeout task skip reporting.
                    SignalingClient.this.reporter = null;
                }
            }
        });
    }

    public void requestWithTimeout(Context context, int timeoutMilsec, int requestPhoneDataType, ResultListener listener) {
        this.reporter = new ResultReporter(listener);
        try {
            shutdownExecutor();
            this.executor = Executors.newScheduledThreadPool(1);
            this.executor.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (SignalingClient.this) {
                        if (SignalingClient.this.reporter != null) {
                            // Timeout failures use code 10000, then cancel the scheduler.
                            SignalingClient.this.reporter.reportFailure(10000, "请求超时");
                            SignalingClient.this.reporter = null;
                            SignalingClient.this.shutdownExecutor();
                        }
                    }
                }
            }, (long) timeoutMilsec, TimeUnit.MILLISECONDS);
            // Sent after the timer is scheduled, so the timeout also covers the send itself.
            sendRequest(context, requestPhoneDataType);
        } catch (Exception e) {
            // Setup errors are only logged; this catch reports nothing to the listener.
            LogUtil.error(e.getMessage());
        }
    }
}
