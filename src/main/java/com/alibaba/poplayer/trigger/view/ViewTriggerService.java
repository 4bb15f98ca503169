package com.alibaba.poplayer.trigger.view;

import com.alibaba.poplayer.Domain;
import com.alibaba.poplayer.trigger.BaseTriggerService;

/**
 * The pop layer's service for the view domain.
 */
public class ViewTriggerService extends BaseTriggerService {

    public static ViewTriggerService sInstance;

    public ViewTriggerService() {
        super(Domain.VIEW);
    }

    public static synchronized ViewTriggerService instance() {
        if (sInstance == null || !sInstance.isCurrent()) {
            sInstance = new ViewTriggerService();
        }
        return sInstance;
    }
}
