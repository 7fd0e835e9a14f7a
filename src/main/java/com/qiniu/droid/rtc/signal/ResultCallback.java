/*
 * Receives unsolicited server messages of the types it was registered for.
 */
package com.qiniu.droid.rtc.signal;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface ResultCallback {
  void onMessage(@NonNull SignalMessage type, JSONObject result);
}
