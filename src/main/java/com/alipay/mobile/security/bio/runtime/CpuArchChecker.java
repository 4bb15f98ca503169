package com.alipay.mobile.security.bio.runtime;

import android.os.Process;

/**
 * Tells whether the process runs 64-bit, so that only the libraries of its architecture are fetched.
 */
public class CpuArchChecker {
    public boolean is64Bit() {
        return Process.is64Bit();
    }
}
