/*
 * Reports a uid's received and sent byte counts by creating an instance of a class resolved at run
 * time and invoking a one-int method on it by reflection. Both the class name and the method name
 * pass through decodeString first. Any failure yields 0.
 */
package com.ali.money.shield.mssdk.app.util.traffic;

import com.ali.money.shield.mssdk.util.LogUtil;

import java.lang.reflect.Method;

public class TrafficStatsDefault implements IMssdkTrafficStats {
    /**
     * Returns 0 in several cases: the class or method is absent, construction fails, or the result
     * is null or not a Long. Exceptions are logged; any other Throwable is dropped silently.
     */
    private long getTrafficBytes(String className, String methodName, int uid) {
        String mClassName = decodeString(className);
        String mMethodName = decodeString(methodName);
        try {
            Class<?> c = Class.forName(mClassName);
            Object o = c.newInstance();
            Method[] methods = c.getMethods();
            // getMethod only finds public methods, so the target must be public and take exactly
            // one int parameter.
            Method m = c.getMethod(mMethodName, int.class);
            m.setAccessible(true);
            return (Long) m.invoke(o, uid);
        } catch (Exception e) {
            LogUtil.info("TrafficStatsDefault", e.getMessage() + "");
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Each character c becomes 187 - c, except '/' (47), which becomes '.'. For example, 'A' (65)
     * becomes 'z' (122).
     */
    private String decodeString(String sin) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = sin.length(); i < len; i++) {
            char c = sin.charAt(i);
            if (c == 47) {
                sb.append('.');
            } else {
                sb.append((char) (187 - c));
            }
        }
        return sb.toString();
    }

    @Override
    public long getUidRxBytes(int uid) {
        return getTrafficBytes("ZMWILRW/MVG/gIZUURXhGZGH", "TVGfRWiCyBGVH", uid);
    }

    @Override
    public long getUidTxBytes(int uid) {
        return getTrafficBytes("ZMWILRW/MVG/gIZUURXhGZGH", "TVGfRWgCyBGVH", uid);
    }
}
