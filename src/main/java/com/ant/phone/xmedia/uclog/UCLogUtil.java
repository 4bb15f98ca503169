/*
 * Turns an algorithm result into one LogItem event, with the value and time span converted to
 * strings, copies each entry of an optional map into it as extra parameters, and logs it;
 * UC_XM_COMPATIBLE reuses this with an empty status, a zero time span and no map.
 */
package com.ant.phone.xmedia.uclog;

import java.util.Iterator;
import java.util.Map;

public class UCLogUtil {

    public static void UC_XM_ALGORITHM(String seedName, String logTag, int resultValue, String resultStatus, long timeSpan, Map<String, String> contents)
    {
        LogItem logItem = new LogItem(logTag, "event", seedName, String.valueOf(resultValue), resultStatus, String.valueOf(timeSpan));
        if (contents != null) {
            Iterator<String> keys = contents.keySet().iterator();
            while (keys.hasNext()) {
                String currentKey = keys.next();
                String currentValue = contents.get(currentKey);
                logItem.addExtParam(currentKey, currentValue);
            }
        }
        logItem.log(logItem);
    }

    public static void UC_XM_COMPATIBLE(String seedName, String logTag, int resultValue)
    {
        UC_XM_ALGORITHM(seedName, logTag, resultValue, "", 0, null);

    }
}
