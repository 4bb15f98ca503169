package com.taobao.android.upp.syncconfig.configcontent;

import com.taobao.android.upp.diff.Patch;
import com.taobao.android.upp.diff.delta.AbstractDelta;
import com.taobao.android.upp.diff.delta.DeltaType;
import com.taobao.android.upp.syncconfig.config.ConfigItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plan contents against the plan config: which plans (id and version) a content holds, and the
 * local content with the server's answer for a patch applied.
 */
public class PlanConfigContentUtils {

    /** The plans of the content as config items; null without a content. */
    public static List<ConfigItem> extractConfigItem(PlanConfigContent content) {
        if (content == null) {
            return null;
        }
        List<ConfigItem> items = new ArrayList<>();
        if (content.getPlans() != null) {
            for (PlanConfigContentItem plan : content.getPlans()) {
                items.add(new ConfigItem(plan.getPlanId(), plan.getVersion()));
            }
        }
        return items;
    }

    /**
     * The local content with the patch applied: a deleted plan goes, an inserted or changed plan
     * takes the server's content for it (the server's version of that plan id). A plan the server
     * did not send stays as it was, so the result can still differ from the config.
     */
    public static PlanConfigContent mergePlanConfigContent(PlanConfigContent local, PlanConfigContent network,
                                                           Patch<ConfigItem> patch) {
        Map<String, PlanConfigContentItem> merged = new LinkedHashMap<>();
        if (local != null && local.getPlans() != null) {
            for (PlanConfigContentItem plan : local.getPlans()) {
                merged.put(plan.getPlanId(), plan);
            }
        }
        Map<String, PlanConfigContentItem> sent = new LinkedHashMap<>();
        if (network != null && network.getPlans() != null) {
            for (PlanConfigContentItem plan : network.getPlans()) {
                sent.put(plan.getPlanId(), plan);
            }
        }
        if (patch != null && patch.getDeltas() != null) {
            for (AbstractDelta<ConfigItem> delta : patch.getDeltas()) {
                if (delta.getType() == DeltaType.DELETE) {
                    merged.remove(delta.getSource().getContent().getPlanId());
                } else if (delta.getType() == DeltaType.INSERT || delta.getType() == DeltaType.CHANGE) {
                    String planId = delta.getTarget().getContent().getPlanId();
                    PlanConfigContentItem plan = sent.get(planId);
                    if (plan != null) {
                        merged.put(planId, plan);
                    }
                }
            }
        }
        PlanConfigContent result = new PlanConfigContent();
        result.setPlans(new ArrayList<>(merged.values()));
        return result;
    }
}
