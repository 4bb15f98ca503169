// Stand-in for the ACCS push SDK (com.taobao.accs.base): a service receiving pushed data for a service id. There is no push connection here, so
// nothing is delivered; the types are for the app's services.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public abstract class TaoBaseService extends Service {
    public enum ExtHeaderType {
        TYPE_TAG, TYPE_BUSINESS, TYPE_SID, TYPE_USERID, TYPE_COOKIE
    }

    public static class ExtraInfo {
        public Map<ExtHeaderType, String> extHeader;
        public Map<Integer, String> oriExtHeader;
        public String connType;
        public String fromHost;
        public String fromPackage;
    }

    public static class ConnectInfo {
        public String host;
        public boolean isInapp;
        public boolean isCenterHost;
        public boolean connected;
        public int errorCode;
        public String errordetail;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
                                    ExtraInfo extraInfo);

    public void onConnected(ConnectInfo connectInfo) {
    }

    public void onDisconnected(ConnectInfo connectInfo) {
    }

    public void onAntiBrush(boolean success, ExtraInfo extraInfo) {
    }
}
