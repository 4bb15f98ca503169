package com.alibaba.wireless.lstretailer.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.events.H5AndWeexFireEvent;
import com.alibaba.wireless.service.config.ConfigData;

import app.event2.EventBus2;
import app.service.config.ConfigListener;
import app.service2.ConfigObserver;
import app.service3.ServiceManager;
import app.util3.AppContext;

import java.util.List;

/**
 * Passes events that the server wants fired in H5 and Weex pages: the "fire_event" config names
 * the event and lists entities (id and time). Each entity not fired before is posted once as an
 * H5AndWeexFireEvent; the ids already fired are kept in preferences.
 */
public class ProcessFireEventTask {

    public static final String CONFIG_KEY = "fire_event";
    public static final String PREFS = "process_fire_event";

    public static void registerConfigListener() {
        ConfigObserver observer = ServiceManager.getOrCreate(ConfigObserver.class);
        observer.subscribe(CONFIG_KEY, new ConfigListener() {
            @Override
            public void onConfigChanged(ConfigData data) {
                if (data != null) {
                    process(data.getData());
                }
            }
        });
    }

    /** Returns how many events were posted. */
    public static int process(String config) {
        if (TextUtils.isEmpty(config)) {
            return 0;
        }
        FireEventConfig fireConfig;
        try {
            fireConfig = JSON.parseObject(config, FireEventConfig.class);
        } catch (Exception e) {
            return 0;
        }
        if (fireConfig == null || TextUtils.isEmpty(fireConfig.fireEventName) || fireConfig.entityList == null) {
            return 0;
        }
        SharedPreferences prefs = AppContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int posted = 0;
        for (H5AndWeexFireEvent.FireEventEntity entity : fireConfig.entityList) {
            if (entity == null || TextUtils.isEmpty(entity.eventId)
                    || prefs.getBoolean(fireConfig.fireEventName + "_" + entity.eventId, false)) {
                continue;
            }
            prefs.edit().putBoolean(fireConfig.fireEventName + "_" + entity.eventId, true).apply();
            EventBus2.getDefault().post(H5AndWeexFireEvent.class,
                    new H5AndWeexFireEvent(fireConfig.fireEventName, entity));
            posted++;
        }
        return posted;
    }

    public static class FireEventConfig {
        public String fireEventName;
        public List<H5AndWeexFireEvent.FireEventEntity> entityList;
    }
}
