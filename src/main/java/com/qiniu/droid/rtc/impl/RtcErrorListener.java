/*
 * Callback with one method that receives a non-null RtcException.
 */
package com.qiniu.droid.rtc.impl;

import androidx.annotation.NonNull;

public interface RtcErrorListener {
    void onError(@NonNull RtcException error);
}
