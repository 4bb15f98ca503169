/*
 * Reports whether the device runs at least the KitKat (API 19) or Lollipop (API 21) SDK level.
 */
package com.taobao.android.pissarro.util;

import android.os.Build;

public class Compat {
    public static boolean isAndroidKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAndroidLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
