package com.taobao.android.sopatch.utils;

import android.os.Build;

public class RuntimeAbiUtils {

    /** The ABI the process runs with: the first one the device supports (e.g. "arm64-v8a"). */
    public static String getRuntimeAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0 && abis[0] != null) {
            return abis[0];
        }
        return Build.CPU_ABI;
    }
}
