package com.taobao.message.chat.component.messageflow.view.util;

import java.text.ParseException;
import java.util.Calendar;

/**
 * How long ago a message was sent, for the time labels of the message list.
 */
public final class TimeUtil {

    private static final String[] WEEKDAYS = {"星期日 ", "星期一 ", "星期二 ", "星期三 ", "星期四 ", "星期五 ", "星期六 "};

    private TimeUtil() {
    }

    /**
     * 0 for today, -1 for yesterday, -2 for an earlier day of the last week, 1 for anything older
     * (or in the future).
     */
    public static int isToday(long time) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long start = today.getTimeInMillis();
        long day = 24L * 60 * 60 * 1000;
        if (time >= start && time < start + day) {
            return 0;
        }
        if (time >= start - day && time < start) {
            return -1;
        }
        if (time >= start - 6 * day && time < start - day) {
            return -2;
        }
        return 1;
    }

    /**
     * The weekday of the time, followed by a space.
     */
    public static String getWeekOfTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
