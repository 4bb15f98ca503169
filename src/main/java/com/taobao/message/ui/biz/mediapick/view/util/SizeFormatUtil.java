package com.taobao.message.ui.biz.mediapick.view.util;

import java.util.Locale;

/**
 * Formats file sizes for the media picker's messages.
 */
public class SizeFormatUtil {
    /**
     * bytes as kilobytes ("K") below one megabyte, otherwise as megabytes ("M"), with at most one
     * decimal.
     */
    public static String bytes2KOrM(long bytes) {
        double kb = bytes / 1024d;
        if (kb < 1024) {
            return trim(kb) + "K";
        }
        return trim(kb / 1024d) + "M";
    }

    private static String trim(double value) {
        String text = String.format(Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
