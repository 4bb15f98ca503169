/*
 * After the parent service is created, turns on ALog printing and turns off tlog, but only when
 * the debug config reports debug.
 */
package com.alibaba.wireless.net.support.agoo;

import com.taobao.accs.utl.ALog;

import app.service2.Services;

import org.android.agoo.accs.AgooService;

public class AgooExtendService extends AgooService {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Services.getDebugConfig().isDebug()) {
            ALog.setPrintLog(true);
            ALog.setUseTlog(false);
        }
    }
}
