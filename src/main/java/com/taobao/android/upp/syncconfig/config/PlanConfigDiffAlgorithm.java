package com.taobao.android.upp.syncconfig.config;

import android.text.TextUtils;

import com.taobao.android.upp.diff.Chunk;
import com.taobao.android.upp.diff.DiffAlgorithmI;
import com.taobao.android.upp.diff.DiffAlgorithmListener;
import com.taobao.android.upp.diff.delta.AbstractDelta;
import com.taobao.android.upp.diff.delta.DeltaType;
import com.taobao.android.upp.diff.exception.DiffException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Diffs two plan lists by plan id, whatever their order: a plan only in the original is a DELETE,
 * one only in the revised list an INSERT, one in both with another version a CHANGE. A null list
 * counts as empty; an item without a plan id, or a plan id twice in one list, fails the diff.
 */
public class PlanConfigDiffAlgorithm implements DiffAlgorithmI<ConfigItem> {

    @Override
    public List<AbstractDelta<ConfigItem>> computeDiff(List<ConfigItem> original, List<ConfigItem> revised,
                                                      DiffAlgorithmListener progress) throws DiffException {
        if (progress != null) {
            progress.diffStart();
        }
        Map<String, ConfigItem> before = byPlanId(original);
        Map<String, ConfigItem> after = byPlanId(revised);
        List<AbstractDelta<ConfigItem>> deltas = new ArrayList<>();
        int step = 0;
        int max = before.size() + after.size();
        for (Map.Entry<String, ConfigItem> entry : before.entrySet()) {
            ConfigItem now = after.get(entry.getKey());
            if (now == null) {
                deltas.add(new PlanDelta(DeltaType.DELETE, entry.getValue(), null));
            } else if (!now.equals(entry.getValue())) {
                deltas.add(new PlanDelta(DeltaType.CHANGE, entry.getValue(), now));
            }
            if (progress != null) {
                progress.diffStep(++step, max);
            }
        }
        for (Map.Entry<String, ConfigItem> entry : after.entrySet()) {
            if (!before.containsKey(entry.getKey())) {
                deltas.add(new PlanDelta(DeltaType.INSERT, null, entry.getValue()));
            }
            if (progress != null) {
                progress.diffStep(++step, max);
            }
        }
        if (progress != null) {
            progress.diffEnd();
        }
        return deltas;
    }

    private static Map<String, ConfigItem> byPlanId(List<ConfigItem> items) throws DiffException {
        Map<String, ConfigItem> map = new LinkedHashMap<>();
        if (items == null) {
            return map;
        }
        for (ConfigItem item : items) {
            if (item == null || TextUtils.isEmpty(item.planId)) {
                throw new DiffException("plan without planId");
            }
            if (map.put(item.planId, item) != null) {
                throw new DiffException("planId twice: " + item.planId);
            }
        }
        return map;
    }

    /** One plan's difference. */
    public static class PlanDelta extends AbstractDelta<ConfigItem> {
        public PlanDelta(DeltaType type, ConfigItem source, ConfigItem target) {
            super(type, source == null ? null : new Chunk<>(source), target == null ? null : new Chunk<>(target));
        }
    }
}
