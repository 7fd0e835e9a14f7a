/* Stand-in for the Qiniu RTC SDK's room.SignalHandler (not in the tree): what a WebSocketChannel reports. */
package com.qiniu.droid.rtc.room;

public interface SignalHandler {
    void onOpen();

    void onMessage(String message);

    void onClosed(int code, String reason);

    void onError(String error);
}
