package com.ant.phone.xmedia.api.utils;

import android.content.Context;
import android.os.Build;

import com.ant.phone.xmedia.log.MLog;

import java.io.BufferedReader;
import java.io.FileReader;

import app.util3.AppContext;

/**
 * Helpers of the xMedia engine: how it is built, its native library, the app context and what the
 * device is (CPU, maker, model).
 */
public class OtherUtils {
    private static final String TAG = "OtherUtils";

    private static Boolean sLibraryLoaded;

    /**
     * The engine is built into this app as a library (not run inside the wallet), so it takes no
     * device config from the wallet's config service.
     */
    public static boolean buildAAR() {
        return true;
    }

    public static synchronized boolean loadNativeLibrary() {
        if (sLibraryLoaded == null) {
            try {
                System.loadLibrary("xmediacore");
                sLibraryLoaded = true;
            } catch (Throwable t) {
                MLog.e(TAG, "load library xmediacore fail.", t);
                sLibraryLoaded = false;
            }
        }
        return sLibraryLoaded;
    }

    /**
     * Non-ASCII characters become \\uXXXX escapes, so a path or config reaches native code as ASCII.
     */
    public static String convertUnicodeToAscii(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static Context getContext() {
        return AppContext.getApplication();
    }

    /**
     * The "Hardware" line of /proc/cpuinfo, or the board's name where there is none.
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception e) {
            MLog.w(TAG, "read cpuinfo failed: " + e);
        }
        return Build.HARDWARE;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
