package com.alibaba.poplayer.trigger;

import com.alibaba.poplayer.Domain;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.trigger.app.AppTriggerService;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.trigger.view.ViewTriggerService;

/**
 * The pop layer's service for one domain: its config manager, over the config source the pop layer
 * was made with, and its kept configs. A service belongs to one EvneLor; each domain's instance()
 * makes a new one when the pop layer has been made again.
 */
public abstract class BaseTriggerService {

    public final EvneLor mEvneLor;
    public final AConfigManager mConfigMgr;

    protected BaseTriggerService(int domain) {
        mEvneLor = EvneLor.getReference();
        mConfigMgr = new AConfigManager(domain, mEvneLor == null ? null : mEvneLor.mConfigAdapters[domain]);
    }

    public boolean isCurrent() {
        return mEvneLor == EvneLor.getReference();
    }

    public AConfigManager getConfigMgr() {
        return mConfigMgr;
    }

    /** Forgets the configs read for this domain (incremental ones stay). */
    public void clear() {
        if (mEvneLor == null) {
            return;
        }
        synchronized (mEvneLor) {
            mEvneLor.mConfigs[mConfigMgr.mDomain].clear();
        }
    }

    public static BaseTriggerService forDomain(int domain) {
        switch (domain) {
            case Domain.APP:
                return AppTriggerService.instance();
            case Domain.PAGE:
                return PageTriggerService.instance();
            case Domain.VIEW:
                return ViewTriggerService.instance();
            default:
                return null;
        }
    }
}
