/* Stand-in for the Qiniu RTC SDK's QNAudioSourceCallback (not served): microphone samples before they are sent. */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

public interface QNAudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer audioData, int size, int bitsPerSample, int sampleRate, int numberOfChannels);
}
