package com.taobao.android.upp.syncconfig.configcontent;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of all plans UPP runs (the server's answer, and the cache of it).
 */
public class PlanConfigContent {
    public List<PlanConfigContentItem> plans;

    public List<PlanConfigContentItem> getPlans() {
        return plans;
    }

    public void setPlans(List<PlanConfigContentItem> plans) {
        this.plans = plans;
    }

    /** A copy with its own plan list holding the same items. */
    public PlanConfigContent shallowClone() {
        PlanConfigContent clone = new PlanConfigContent();
        clone.plans = plans == null ? null : new ArrayList<>(plans);
        return clone;
    }
}
