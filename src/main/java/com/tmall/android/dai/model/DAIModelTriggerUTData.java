package com.tmall.android.dai.model;

import java.util.Map;

/**
 * UT trigger data read from a config trigger's data: eventId, pageName, arg1-3 and batch.
 */
public class DAIModelTriggerUTData extends DAIModelTriggerUTBaseData {

    public DAIModelTriggerUTData(Map<String, Object> data) {
        eventId = toInt(data.get("eventId"));
        pageName = toStr(data.get("pageName"));
        arg1 = toStr(data.get("arg1"));
        arg2 = toStr(data.get("arg2"));
        arg3 = toStr(data.get("arg3"));
        setBatch(toInt(data.get("batch")));
    }

    private static String toStr(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
