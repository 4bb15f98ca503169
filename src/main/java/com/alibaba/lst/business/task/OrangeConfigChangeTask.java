package com.alibaba.lst.business.task;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.event2.EventBus2;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the remote config group that lists each UI module (tabbar, splash, mypage ...) with its
 * config version. When a module's version changes, a ConfigUpdateEvent for that module is posted,
 * so the screens that show it reload their config (UiConfigStore, NewProfilePage).
 */
public class OrangeConfigChangeTask {

    public static final String GROUP = "lst_config_update";

    public static volatile OrangeConfigChangeTask instance;

    /** Module name to the version last seen. */
    public final Map<String, String> versions = new HashMap<>();

    public static OrangeConfigChangeTask getInstance() {
        if (instance == null) {
            synchronized (OrangeConfigChangeTask.class) {
                if (instance == null) {
                    instance = new OrangeConfigChangeTask();
                }
            }
        }
        return instance;
    }

    public OrangeConfigChangeTask() {
        OrangeConfig.getInstance().registerListener(new String[]{GROUP}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean fromCache) {
                onGroupUpdate(OrangeConfig.getInstance().getConfigs(groupName));
            }
        });
    }

    /** Posts one event per module whose version is new or changed. */
    public synchronized void onGroupUpdate(Map<String, String> configs) {
        if (configs == null) {
            return;
        }
        for (Map.Entry<String, String> e : configs.entrySet()) {
            String old = versions.put(e.getKey(), e.getValue());
            if (old == null || !old.equals(e.getValue())) {
                EventBus2.getDefault().post(ConfigUpdateEvent.class,
                        new ConfigUpdateEvent(new ConfigEntity(e.getKey(), e.getValue())));
            }
        }
    }

    public static class ConfigEntity {
        public String module;
        public String version;

        public ConfigEntity(String module, String version) {
            this.module = module;
            this.version = version;
        }
    }

    public static class ConfigUpdateEvent {
        public ConfigEntity entity;

        public ConfigUpdateEvent(ConfigEntity entity) {
            this.entity = entity;
        }
    }
}
