/*
 * Startup job that puts a CloseActivityEventHandler into DXGlobalCenter's global event handler map
 * under one fixed numeric key.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.taobao.android.dinamicx.DXGlobalCenter;

import app.event.CloseActivityEventHandler;
import initengine.task.AppStartable;

public class TurboxEventHandlerRegisterJob implements AppStartable {
    @Override
    public void start(Application application) {
        DXGlobalCenter.getGlobalEventHandlerMap().put(-2764836081945943952L, new CloseActivityEventHandler());
    }
}
