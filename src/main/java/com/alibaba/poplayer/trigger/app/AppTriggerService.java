package com.alibaba.poplayer.trigger.app;

import com.alibaba.poplayer.Domain;
import com.alibaba.poplayer.trigger.BaseTriggerService;

/**
 * The pop layer's service for the app domain.
 */
public class AppTriggerService extends BaseTriggerService {

    public static AppTriggerService sInstance;

    public AppTriggerService() {
        super(Domain.APP);
    }

    public static synchronized AppTriggerService instance() {
        if (sInstance == null || !sInstance.isCurrent()) {
            sInstance = new AppTriggerService();
        }
        return sInstance;
    }
}
