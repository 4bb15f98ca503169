/*
 * Loads two native libraries when the class is first initialized and exposes a static entry that
 * calls the native binding routine.
 */
package com.alibaba.dingtalk.androidarkbridge;

/**
 * ACCS 原生绑定类
 */
public class ArkAccsBinding {
    public static void bindingAccs() {
        nativeBindingAccs();
    }

    public static native void nativeBindingAccs();

    static {
        try {
            System.loadLibrary("sqlite3");
            System.loadLibrary("aim");
        } catch (Exception e) {
        }
    }
}
