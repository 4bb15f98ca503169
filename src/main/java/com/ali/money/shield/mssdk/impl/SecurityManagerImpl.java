/*
 * Starts the SDK on a background thread, at most once per instance. That thread copies caller
 * parameters into global config, sets up the app module and the optional JS bridge, and signals
 * onPreInited. It then optionally waits and runs a first device risk check before signalling
 * onInited. If a required parameter is missing, the thread stops early without calling either
 * callback.
 */
package com.ali.money.shield.mssdk.impl;

import android.content.Context;

import com.ali.money.shield.mssdk.api.IInitCallBack;
import com.ali.money.shield.mssdk.app.util.AppInitHelper;
import com.ali.money.shield.mssdk.jsbridge.IHostJsBridgeHelper;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerJsBridge;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerWVJsBridge;
import com.ali.money.shield.mssdk.util.CommonJsApiUtil;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.SecurityGuard;
import com.ali.money.shield.mssdk.util.UpdateConfig;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;

import java.util.Map;

public class SecurityManagerImpl {
    public static SecurityManagerImpl sInstance;

    public Context mContext;
    /**
     * mInited marks that init has been called. mSdkInited is set only once key setup has finished
     * inside the thread.
     */
    public volatile boolean mInited = false;
    public volatile boolean mSdkInited = false;
    public boolean mNeedJsApi = true;
    public boolean mNeedPreAppScan = true;
    /**
     * Delay in milliseconds before the first scan, passed straight to Thread.sleep.
     */
    public int mTimeBeforeFirstAppCheck = Constants.TIME_BEFORE_FIRST_APP_SCAN;

    /**
     * Only the first context passed is kept; later calls return the existing instance regardless
     * of their argument.
     */
    public static SecurityManagerImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityManagerImpl(context);
        }
        return sInstance;
    }
    public SecurityManagerImpl(Context context) {
        mContext = context;
    }

    /**
     * Exceptions from module setup are logged here, so initialization continues past a module
     * failure. Errors that are not Exceptions reach the thread's outer catch instead.
     */
    private void initAppModule(Context context, boolean init_local, boolean local_enable, Boolean need_app_jsapi) {
        try {
            LogUtil.info("MS-SDK", "start init apk module");
            AppInitHelper.initAppModule(context, init_local, local_enable, need_app_jsapi);
            LogUtil.info("MS-SDK", "end init apk module");
        } catch (Exception e) {
            LogUtil.error("MS-SDK", "SecurityManagerImpl initAppModule error : " + e.getMessage());
        }
    }

    private void registerJsAPI(IHostJsBridgeHelper hostJsBridgeHelper) {
        SecurityManagerJsBridge.setHostJsBridgeHelper(hostJsBridgeHelper);
        SecurityManagerJsBridge.registerJSApi2Host();
    }

    /**
     * Because the flag is checked under the lock, any repeat call invokes onInited immediately.
     * This happens even while the first thread is still running, or after that thread stopped
     * early.
     */
    public synchronized void init(final Map<String, Object> params, final IInitCallBack callBack) {
        if (mInited) {
            if (callBack != null) {
                callBack.onInited();
            }
            return;
        }

        // Setting the flag before the thread starts means concurrent callers see it at once.
        mInited = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mInited = true;

                    // After this early return, mInited stays true, so init cannot be retried on
                    // this instance.
                    if(null == params) {
                        LogUtil.error("MS-SDK", "Please set the must parameters!!!");
                        return;
                    }

                    // Parameter values are cast directly. A value of the wrong type throws
                    // ClassCastException, which the outer catch logs, and neither later callback
                    // runs.
                    if(params.get("debugLog") != null) {
                        LogUtil.DEBUG = (Boolean) params.get("debugLog");
                    }

                    LogUtil.info("MS-SDK", "MS-SDK version:5.0.0.0\nInit MS-SDK with param: " + params);

                    if(params.get("envMode") != null) { //如果设置过环境进行设置
                        GlobalConfig.sEnvMode = GlobalConfig.getEnvMode((Integer) params.get("envMode"));
                        NetWorkManager.setNetworkEnvMode((Integer) params.get("envMode"));
                    }

                    // When a mtopGetter is supplied, the index parameters are not required.
                    // Otherwise both dailyIndex and onlineIndex must be present, or the thread
                    // returns.
                    if(params.get("mtopGetter") != null) {
                        NetWorkManager.setClientGetter(params.get("mtopGetter"));
                    } else {
                        if(params.get("dailyIndex") == null) {
                            LogUtil.error("MS-SDK", "Please set your mtop daily index!!!");
                            return;
                        }

                        if(params.get("onlineIndex") == null) {
                            LogUtil.error("MS-SDK", "Please set your mtop online index!!!");
                            return;
                        }
                        GlobalConfig.sDailyIndex = (Integer) params.get("dailyIndex");
                        GlobalConfig.sOnlineIndex = (Integer) params.get("onlineIndex");
                        GlobalConfig.sAppKey = SecurityGuard.getAppkey(mContext);
                    }

                    // Only non-null values overwrite config, so absent keys keep their earlier
                    // values.
                    String userId = (String) params.get("userId");
                    if(userId != null) {
                        GlobalConfig.sUserId = userId;
                    }
                    String userNick = (String) params.get("userNick");
                    if(userNick != null) {
                        GlobalConfig.sUserNick = userNick;
                    }
                    String ttid = (String) params.get("ttid");
                    if(ttid != null) {
                        GlobalConfig.sTtid = ttid;
                    }
                    String umid = (String) params.get("umid");
                    if(umid != null) {
                        GlobalConfig.sUmid = umid;
                    }
                    String utdid = (String) params.get("utdid");
                    if(utdid != null) {
                        GlobalConfig.sUtdid = utdid;
                    }
                    // userId and userNick come straight from the params and may be null, while
                    // umid and utdid come from GlobalConfig, so earlier stored values are used for
                    // them.
                    GlobalConfig.sClientInfo = CommonUtil.getClientInfo(mContext, userId, userNick, GlobalConfig.sUmid, GlobalConfig.sUtdid);

                    UpdateConfig.updateConfig(mContext);

                    if(params.get("needJsApi") != null) {
                        mNeedJsApi = (Boolean) params.get("needJsApi");
                    }
                    // 预初始化
                    initAppModule(mContext, true, true, mNeedJsApi);

                    if(mNeedJsApi) {
                        // 增加jsapi
                        CommonJsApiUtil.addAppJsApi(mContext);
                        IHostJsBridgeHelper hostJsBridgeHelper = (IHostJsBridgeHelper) params.get("hostJsBridgeHelper");
                        if (hostJsBridgeHelper == null) {
                            hostJsBridgeHelper = new SecurityManagerWVJsBridge();
                        }
                        // This check always passes, because a null helper was replaced just above.
                        if (hostJsBridgeHelper != null) {
                            registerJsAPI(hostJsBridgeHelper);
                        }
                    }

                    // The flag is set before onPreInited, so the callback runs with key setup
                    // already complete.
                    mSdkInited = true; // mssdk的关键初始化已完成

                    if(callBack != null) {
                        callBack.onPreInited();
                    }
                    LogUtil.info("MS-SDK", "SecurityManagerImpl Pre-init end");

                    if(params.get("needPreAppScan") != null) {
                        mNeedPreAppScan = (Boolean) params.get("needPreAppScan");
                    }

                    // 如果要求扫描,则进行扫描
                    if(mNeedPreAppScan) {
                        if(params.get("timeBeforeFirstAppScan") != null) {
                            mTimeBeforeFirstAppCheck = (Integer) params.get("timeBeforeFirstAppScan");
                        }

                        // A value of zero or less skips the wait. An interrupt during the sleep
                        // throws, and the outer catch then skips onInited.
                        if(mTimeBeforeFirstAppCheck > 0) {//休眠一段时间后再扫描
                            Thread.sleep(mTimeBeforeFirstAppCheck);
                        }

                        // 执行首次扫描
                        AppInitHelper.CheckDeviceRisk(mContext, 60000L);
                    }

                    if(callBack != null) {
                        callBack.onInited();
                    }
                    LogUtil.info("MS-SDK", "SecurityManagerImpl init end");
                } catch (Throwable e) {
                    LogUtil.info("MS-SDK", "Mssdk init error! " + e.getCause());
                }
            }
        });

        // Naming the thread lets it be identified in thread dumps.
        thread.setName("mssdk.init");
        thread.start();
    }
}
