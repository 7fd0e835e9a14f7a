/* Stand-in for the Qiniu RTC SDK's signal.SignalClientListener (not in the tree): what a SignalClient reports. */
package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.impl.RtcErrorListener;

public interface SignalClientListener extends RtcErrorListener {
    void onConnected();

    void onReconnecting();

    void onDisconnected();
}
