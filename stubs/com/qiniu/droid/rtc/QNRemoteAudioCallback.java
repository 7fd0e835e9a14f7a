/* Stand-in for the Qiniu RTC SDK's QNRemoteAudioCallback (not served): a remote track's decoded audio. */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

public interface QNRemoteAudioCallback {
    void onRemoteAudioAvailable(String userId, ByteBuffer audioData, int size, int bitsPerSample, int sampleRate, int numberOfChannels);
}
