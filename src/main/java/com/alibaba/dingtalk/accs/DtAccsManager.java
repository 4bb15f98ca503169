/*
 * Process-wide entry point to an ACCS-backed connection. getInstance hands out one shared
 * instance. init builds an OverAccsConnection for an app key and registers AccsBridgeService with
 * the ACCS client for that key. The listener, send and connectivity methods then delegate to that
 * connection and throw a RuntimeException until init has succeeded. Config, environment and logger
 * settings are stored apart and do not need init.
 */
package com.alibaba.dingtalk.accs;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.accs.connection.AccsBridgeService;
import com.alibaba.dingtalk.accs.connection.BridgeLogger;
import com.alibaba.dingtalk.accs.connection.OverAccsConnection;
import com.alibaba.dingtalk.androidarkbridge.ArkAccsBinding;
import com.alibaba.dingtalk.protocol.network.Network;
import com.alibaba.dingtalk.protocol.util.AndroidUtils;
import com.taobao.accs.client.GlobalClientInfo;

import java.util.HashMap;
import java.util.Map;

public class DtAccsManager implements Connection {

    public static final String TAG                 = "[gaea]AccsConnection";

    public Context              mContext;

    /**
     * Grows by merging in initConfig; getConfig returns this same map, not a copy.
     */
    public Map<String, String>  mConfig            = new HashMap<String, String>();

    public static final int     ENV_ONLINE         = 0;

    public static final int     ENV_DAILY          = 1;

    public static final int     ENV_PRE            = 2;

    /**
     * Meant to hold ENV_ONLINE, ENV_DAILY or ENV_PRE, but setEnv stores any int without checking.
     */
    public int                  mEnv               = ENV_ONLINE;

    public OverAccsConnection   mConnection;

    public static DtAccsManager sInstance          = null;

    /**
     * Creation is locked on the class so concurrent first calls build a single instance.
     */
    public static DtAccsManager getInstance() {
        synchronized (DtAccsManager.class) {
            if (sInstance == null) {
                sInstance = new DtAccsManager();
            }
        }
        return sInstance;
    }

    public synchronized Map<String, String> getConfig () {
        return mConfig;
    }

    public int getEnv() {
        return mEnv;
    }

    public Network.Type getNetworkType() {
        return AndroidUtils.getNetworkType(mContext);
    }

    /**
     * Runs once: a later call, or a call with a null or empty appKey, returns without doing
     * anything, so a second appKey is ignored. The application context is kept rather than the
     * given one, so a short-lived context passed in is not retained.
     */
    public synchronized void init(Context context, String appKey) {
        if (mConnection != null || TextUtils.isEmpty(appKey)) {
            return ;
        }
        mContext = context.getApplicationContext();
        mConnection = new OverAccsConnection(mContext, appKey);
        GlobalClientInfo.getInstance(context).registerService(appKey,
                AccsBridgeService.class.getName());
        ArkAccsBinding.bindingAccs();
        BridgeLogger.i(TAG, "DtAccsManager init");
    }

    public synchronized void initConfig(Map<String, String> config) {
        mConfig.putAll(config);
    }

    /**
     * Reports the connection's connected state as kept by OverAccsConnection, not the device's
     * network state.
     */
    public boolean isNetworkAvailable () {
        if (null == mConnection) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        return mConnection.isConnected();
    }

    public void registerListener(Listener listener) {
        if (null == mConnection) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        mConnection.registerListener(listener);
    }

    public String sendData(String tag, byte[] data) {
        if (null == mConnection) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        return mConnection.sendData(tag, data);
    }

    public void setEnv (int env) {
        mEnv = env;
    }

    public void setLogger (Logger logger, int level) {
        BridgeLogger.setLogger(logger);
        BridgeLogger.setLevel(level);
    }

    public void unregisterListener(Listener listener) {
        if (null == mConnection) {
            throw new RuntimeException("Please call DtAccsManager.init first!");
        }
        mConnection.unregisterListener(listener);
    }
}
