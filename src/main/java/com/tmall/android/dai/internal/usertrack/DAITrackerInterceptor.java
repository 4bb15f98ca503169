/*
 * Holds one process-wide pair of optional interceptors that user-tracking code consults before
 * handling an event. The stream interceptor handles both extended collector data and plain
 * tracking events, and the trigger interceptor handles trigger checks. Each intercept method
 * returns false while its interceptor is unset, so events pass through until a setter installs
 * one.
 */
package com.tmall.android.dai.internal.usertrack;

import com.taobao.walle.datacollector.core.WADataCollectorData;

import java.util.Map;

/**
 * 拦截,用来判断
 */
public class DAITrackerInterceptor {

    public StreamInterceptor streamInterceptor;
    public TriggerInterceptor triggerInterceptor;

    //需要考虑多线程访问
    public static DAITrackerInterceptor sInstance;

    /**
     * Lazily creates the single instance; the method lock makes concurrent first calls share one
     * object.
     */
    public static synchronized DAITrackerInterceptor get() {
        if (sInstance == null) {
            sInstance = new DAITrackerInterceptor();
        }
        return sInstance;
    }

    public boolean interceptUTExtStream(WADataCollectorData data) {
        if (streamInterceptor == null) {
            return false;
        } else {
            return streamInterceptor.interceptUTExt(data);
        }
    }

    public boolean interceptUTStream(String arg1, int eventId,
                                     String arg2, String arg3, String args, Map<String, String> kvs) {
        if (streamInterceptor == null) {
            return false;
        } else {
            // Arguments are forwarded in the same order, so arg1 arrives as the interface's
            // pageName parameter.
            return streamInterceptor.interceptUT(arg1, eventId, arg2, arg3, args, kvs);
        }
    }

    public boolean interceptUTTrigger(String arg1, int eventId,
                                      String arg2, String arg3, String args, Map<String, String> kvs) {
        if (triggerInterceptor == null) {
            return false;
        } else {
            return triggerInterceptor.intercept(arg1, eventId, arg2, arg3, args, kvs);
        }
    }

    public void setStreamInterceptor(StreamInterceptor streamInterceptor) {
        this.streamInterceptor = streamInterceptor;
    }

    /**
     * Passing null turns trigger interception off again.
     */
    public void setTriggerInterceptor(TriggerInterceptor triggerInterceptor) {
        this.triggerInterceptor = triggerInterceptor;
    }

    public interface TriggerInterceptor {
        boolean intercept(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> kvs);
    }

    public interface StreamInterceptor {
        boolean interceptUTExt(WADataCollectorData data);

        boolean interceptUT(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> kvs);
    }

}
