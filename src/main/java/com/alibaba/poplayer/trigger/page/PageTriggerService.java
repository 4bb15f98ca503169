package com.alibaba.poplayer.trigger.page;

import com.alibaba.poplayer.Domain;
import com.alibaba.poplayer.trigger.BaseTriggerService;

/**
 * The pop layer's service for the page domain.
 */
public class PageTriggerService extends BaseTriggerService {

    public static PageTriggerService sInstance;

    public PageTriggerService() {
        super(Domain.PAGE);
    }

    public static synchronized PageTriggerService instance() {
        if (sInstance == null || !sInstance.isCurrent()) {
            sInstance = new PageTriggerService();
        }
        return sInstance;
    }
}
