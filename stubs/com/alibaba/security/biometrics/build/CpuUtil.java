/*
 * Stand-in for the Alibaba biometrics SDK's CPU check (not served). The SDK's native detector needs
 * SIMD: NEON on ARM (always there on 64-bit ARM), SSE on x86. The device's primary ABI decides
 * (an unknown ABI is not supported); on 32-bit ARM the CPU's features are read.
 */
package com.alibaba.security.biometrics.build;

import android.os.Build;

public final class CpuUtil {
    private CpuUtil() {
    }

    public static boolean isX86() {
        return Build.CPU_ABI.startsWith("x86");
    }

    public static boolean supportNeon() {
        return isX86() || Build.CPU_ABI.startsWith("arm64")
                || (Build.CPU_ABI.startsWith("armeabi") && NativeLibLoader.isNeonSupported());
    }

    public static boolean isCpuSupported() {
        return supportNeon();
    }
}
