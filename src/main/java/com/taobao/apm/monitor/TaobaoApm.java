/*
 * Starts OnLineMonitor once per process. In non-release builds it first probes the external files
 * directory to set sSdCardEnable, then consults HookMethod, whose static initializer reads that
 * flag. It then initializes OnLineMonitorApp, registers TaobaoOnlineStatistics and starts the
 * monitor.
 */
package com.taobao.apm.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.onlinemonitor.OnLineMonitorApp;

import java.io.File;
import java.lang.reflect.Method;

public final class TaobaoApm
{
    public static boolean isInit;
    public static boolean sIsInTaobao = true;

    public static Method mAnetworkStart = null;
    public static Method mAnetworkEnd = null;


    public static boolean sSdCardEnable = false;

    public static Context mContext = null;

    public static synchronized void init(Application application, Context context)
    {
        if (isInit) {
            return;
        }
        if (application == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        mContext = context;
        // sSdCardEnable must be set before HookMethod is first touched, because its static block
        // reads the flag only once.
        if (!OnLineMonitorApp.sPublishRelease) {
            try{
                File extraDir = context.getExternalFilesDir("");
                if(extraDir != null){
                    extraDir.getAbsolutePath();
                    sSdCardEnable = true;
                }
            }catch (Throwable e){
            }

            try{
                if(HookMethod.sNeedHook) {
                    DoHookMethod.doHookMethod();
                }
            }catch(Throwable e){
            }
        }
        OnLineMonitorApp.init(application,context);
        OnLineMonitor.registerOnlineStatistics(new TaobaoOnlineStatistics());
        OnLineMonitor.start();

        // Set only after start returns, so an exception earlier leaves init open to a retry.
        isInit = true;
    }


    /**
     * Forwards boot path names and start time to OnLineMonitorApp.setBootInfo.
     */
    public static void setBootPath(String[] pathName,long startTime){
        OnLineMonitorApp.setBootInfo(pathName,startTime);
    }


}
