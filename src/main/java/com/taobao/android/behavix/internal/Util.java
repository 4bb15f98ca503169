package com.taobao.android.behavix.internal;

public class Util {

    /** The number in the string; the default for null or text that is no number. */
    public static long toLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The BehaviX action type of a UT event id: 2001 page view "pv", 2101 click "tap", 2201
     * exposure "expose", 19999 "custom"; any other id stands as itself.
     */
    public static String covertUTEventToActionType(String eventId) {
        if (eventId == null) {
            return null;
        }
        switch (eventId) {
            case "2001":
                return "pv";
            case "2101":
                return "tap";
            case "2201":
                return "expose";
            case "19999":
                return "custom";
            default:
                return eventId;
        }
    }
}
