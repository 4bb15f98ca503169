package com.taobao.message.kit.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the message centre shows them.
 */
public class TimeUtil {

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Midnight at the start of today, in milliseconds. */
    public static long getCurDay0ClockInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatTimeForMsgCenterCategory(long time) {
        return formatTimeForMsgCenterCategory(time, new SimpleDateFormat("yy/MM/dd", Locale.getDefault()));
    }

    /**
     * Today: "HH:mm"; yesterday: "昨天"; earlier this week (the last six days): the weekday; older:
     * the given format. A time of 0 or less gives null.
     */
    public static String formatTimeForMsgCenterCategory(long time, SimpleDateFormat olderFormat) {
        if (time <= 0) {
            return null;
        }
        long today = getCurDay0ClockInMillis();
        long day = 24L * 60 * 60 * 1000;
        if (time >= today) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        if (time >= today - day) {
            return "昨天";
        }
        if (time >= today - 6 * day) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return olderFormat.format(new Date(time));
    }
}
