/*
 * Hands the APM monitor its launch parameters: fetches the device ID, stores it in Header.utdid,
 * copies it and the other Header fields into a map, and passes the map with the application to
 * APMLauncher's non-public initParams.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.taobao.monitor.APMLauncher;
import com.taobao.monitor.procedure.Header;

import initengine.task.AppStartable;
import app.util3.AppContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class InjectDeviceIdToApmMonitorJob implements AppStartable {

    @Override
    public void start(Application app) {
        try {
            // get(100, MILLISECONDS) blocks startup for up to 100 ms; on a timeout or any failure
            // the exception lands in the empty catch, Header.utdid keeps its old value and
            // initParams is never called.
            Header.utdid = DeviceIDManager.getInstance().getDeviceID(app, AppContext.getAppKey()).get(100, TimeUnit.MILLISECONDS);
            Map<String, String> context = new HashMap<>();
            context.put("deviceId", Header.utdid);
            context.put("onlineAppKey", Header.appKey);
            context.put("appVersion", Header.appVersion);
            context.put("process", app.getPackageName());
            context.put("ttid", Header.ttid);
            context.put("channel", Header.channel);
            // APMLauncher.initParams is not public, so it is called through reflection
            Method method = APMLauncher.class.getDeclaredMethod("initParams", Application.class, Map.class);
            method.setAccessible(true);
            method.invoke(null, app, context);
        } catch (Exception e) {
        }
    }

}
