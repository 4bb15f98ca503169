/*
 * Reports each new per-minute maximum through MsgMonitor, first as a fail event named
 * MaxCountPerMinuteAlarm and then as a stat named MaxCountPerMinuteStat with dimension cpoint and
 * measure max. The stat schema is registered once, lazily, before the first stat commit. Input of
 * the same shape as CTProcessNode's result list comes back unchanged, and null or empty input only
 * writes a debug line.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCommitNode extends ChainNode<List<CTForCommitData>, Boolean> {
    /**
     * Set after the first registration so later commits skip it; nothing resets it.
     */
    public boolean registered;

    private void checkRegister() {
        if (!registered) {
            ArrayList<String> dimensionSet
                    = new ArrayList<>();
            dimensionSet.add("cpoint");

            ArrayList<String> measureSet = new ArrayList<String>();
            measureSet.add("max");

            // The names registered here must match the keys put into dimenMap and measureMap in
            // commitStat.
            MsgMonitor.register("MsgMonitor", "MaxCountPerMinuteStat", dimensionSet, measureSet);
            registered = true;
        }
    }

    private void commitAlarm(CTForCommitData ctForCommitData) {
        // No threshold is checked here, so every entry passed in is reported as an alarm with its
        // key and its count as text.
        MsgMonitor.commitFail("MsgMonitor", "MaxCountPerMinuteAlarm", null, ctForCommitData.getDimen(),
                String.valueOf(ctForCommitData.getMinuteMaxCount()));
    }

    /**
     * Commits the per-minute max count as a stat.
     *
     * @param ctForCommitData data
     */
    private void commitStat(CTForCommitData ctForCommitData) {
        checkRegister();
        Map<String, String> dimenMap = new HashMap<String, String>();
        dimenMap.put("cpoint", ctForCommitData.getDimen());

        Map<String, Double> measureMap = new HashMap<String, Double>();
        // The long count is widened to Double because the stat measures are doubles; for example,
        // 42 becomes 42.0.
        measureMap.put("max", Double.valueOf(ctForCommitData.getMinuteMaxCount()));
        MsgMonitor.commitStat("MsgMonitor", "MaxCountPerMinuteStat", dimenMap, measureMap);
    }

    @Override
    public Object handle(List<CTForCommitData> ctForCommitData) {
        if (ctForCommitData == null || ctForCommitData.size() == 0) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTCommitNode pass ");
            }
            return ctForCommitData;
        }
        long startTime = System.currentTimeMillis();
        for (CTForCommitData data : ctForCommitData) {
            // Non-release builds log the whole entry as JSON; release builds log only its key.
            if (!CTConfiger.getInstance().isRelease()) {
                if (MessageLog.isDebug()) {
                    MessageLog.d("mmonitors", "CTCommitNode commit: " + JSON.toJSONString(data));
                }
            } else {
                if (MessageLog.isDebug()) {
                    MessageLog.d("mmonitors", "CTCommitNode commit: " + data.getDimen());
                }
            }
            // Commit alarm first, then stat
            commitAlarm(data);
            commitStat(data);
        }
        long endTime = System.currentTimeMillis();
        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTCommitNode handle cost " + (endTime - startTime));
        }
        return ctForCommitData;
    }
}
