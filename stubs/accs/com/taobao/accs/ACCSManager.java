// Stand-in for the ACCS push SDK (com.taobao.accs.ACCSManager): registered services, bindings and sent requests are kept in memory. There is no push
// server here: the connection is never up, and sent data gets no answer.
package com.taobao.accs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ACCSManager {
    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public String target;
        public String targetServiceName;
        public String businessId;
        public String tag;
        public int timeout;
        public java.net.URL host;

        public void setTarget(String target) {
            this.target = target;
        }

        public void setHost(java.net.URL host) {
            this.host = host;
        }

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId, String target,
                           String targetServiceName) {
            this(userId, serviceId, data, dataId);
            this.target = target;
            this.targetServiceName = targetServiceName;
        }

        public void setTimeOut(int timeout) {
            this.timeout = timeout;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }
    }

    public static final Map<String, String> services = new ConcurrentHashMap<>();
    public static final List<AccsRequest> sentRequests = new CopyOnWriteArrayList<>();
    public static volatile String appKey;
    public static volatile int mode;
    public static volatile String boundUser;
    public static volatile IAppReceiver appReceiver;

    public static void registerSerivce(Context context, String serviceId, String className) {
        if (serviceId != null) {
            services.put(serviceId, className);
        }
    }

    public static void unregisterService(Context context, String serviceId) {
        if (serviceId != null) {
            services.remove(serviceId);
        }
    }

    public static String sendData(Context context, AccsRequest request) {
        if (request == null) {
            return null;
        }
        if (request.dataId == null) {
            request.dataId = UUID.randomUUID().toString();
        }
        sentRequests.add(request);
        return request.dataId;
    }

    public static boolean isAccsConnected(Context context) {
        return false;
    }

    public static boolean isNetworkReachable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setAppkey(Context context, String key, int env) {
        appKey = key;
        mode = env;
    }

    public static void setMode(Context context, int env) {
        mode = env;
    }

    public static void bindApp(Context context, String key, String ttid, IAppReceiver receiver) {
        appKey = key;
        appReceiver = receiver;
    }

    public static void unbindApp(Context context) {
        appReceiver = null;
    }

    public static void bindUser(Context context, String userId) {
        boundUser = userId;
    }

    public static void unbindUser(Context context) {
        boundUser = null;
    }
}
