/*
 * Receives the outcome of a request sent with sendMessage: the matching reply, or a timeout error
 * with a null result.
 */
package com.qiniu.droid.rtc.signal;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.impl.RtcException;

import org.json.JSONObject;

public interface EventCallback {
  void onResponse(@NonNull SignalMessage type, @NonNull RtcException error, JSONObject result);
}
