/*
 * Registers one listener with the APM manager so that APM event 1 makes the REST sender flush all
 * cached data, while other event ids are ignored. The static volatile flag stops init from
 * registering again once it has run, across all instances.
 */
package com.alibaba.motu.tbrest;

import android.app.Application;

import com.alibaba.motu.tbrest.rest.RestReqSend;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IApmEventListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * APM事件触发上报的入口类
 *
 */
public class ApmRestLauncher implements Serializable {
    public static volatile boolean init = false;

    /**
     * 注册APM事件监听，只执行一次
     *
     * @param applicationContext 应用Application
     */
    public void init(Application applicationContext, HashMap<String, Object> configs) {
        // The application and configs arguments are not read here; only the flag decides whether a
        // listener is added.
        if (!init) {
            init = true;
            ApmManager.addApmEventListener(new ApmListener());
        }
    }

    /**
     * APM事件回调监听
     *
     */
    public static class ApmListener implements IApmEventListener {
        /**
         * Private, so listeners are created only by the enclosing launcher's init.
         */
        private ApmListener() {

        }

        @Override
        public void onEvent(int eventId) {
            switch (eventId) {
            // 事件1时发送所有缓存数据
            case 1:
                RestReqSend.sendAllCacheData();
                break;
            default:
                break;

            }
        }
    }

}
