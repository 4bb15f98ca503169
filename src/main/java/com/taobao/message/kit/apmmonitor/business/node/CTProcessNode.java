/*
 * Counts events per key in minute slices of boot-based time. When an event opens a later slice, it
 * reports the keys whose count in the closed slice beat their highest count so far. Each event is
 * counted twice in countMap, under its dimen and under its monitor point, while maxCountMap keeps
 * each key's best slice count and is never cleared. The slice in progress is held in
 * currentMinuteSlice, and the returned list is empty except on a rollover that found a new
 * maximum.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.business.data.CTKeyData;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.apmmonitor.toolbox.TimeSliceUtil;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CTProcessNode extends ChainNode<CountMonitorData, Boolean> {
    public Map<String, CTKeyData> countMap = new ConcurrentHashMap<>(16);
    public Map<String, Long> maxCountMap = new ConcurrentHashMap<>(16);

    public long currentMinuteSlice;

    /**
     * currentMinuteSlice starts at 0, so unless the first event's slice is also 0, the first
     * handle call rolls over and reports these counts of 1.
     */
    public CTProcessNode() {
        // the collector's own thread is not counted on start, so count it here
        CountMonitorData data = new CountMonitorData("MP_HANDLE_THREAD_CT", "CountCollectorThread", "CountCollectorThread");
        count(data);
    }

    private void count(CountMonitorData monitorData) {
        countData(monitorData, monitorData.getDimen());
        countData(monitorData, monitorData.getMonitorPoint());
    }

    /**
     * count method, use atomic way.
     *
     * @param monitorData data
     * @param key         dimen or monitor point
     */
    private void countData(CountMonitorData monitorData, String key) {
        // Get the bean with the key and increment
        CTKeyData ctKeyData = countMap.get(key);
        // A key's first event creates its counter at 1 and later ones increment it, so three
        // events for one key in a slice give 3.
        if (ctKeyData == null) {
            // new
            ctKeyData = new CTKeyData();
            ctKeyData.setCurrCount(new AtomicLong(1));
            countMap.put(key, ctKeyData);
        } else {
            AtomicLong currCount = ctKeyData.getCurrCount();
            currCount.incrementAndGet();
        }
        // Overwritten on every event, so it ends as the time of the key's last event in the slice.
        ctKeyData.setCurrCountTimeMills(monitorData.getCurrentTimeMills());
    }

    /**
     * When clear and swipe, select the max and put to result.
     *
     * @param result receives the keys whose count exceeded their previous max
     */
    private void swipe(List<CTForCommitData> result) {
        for (Map.Entry<String, CTKeyData> entry : countMap.entrySet()) {
            try {
                long currCount = entry.getValue().getCurrCount().get();
                // Count==0，clear directly
                if (currCount == 0) {
                    continue;
                }

                String dimen = entry.getKey();

                // Every point
                Long lastMinuteMaxCount = maxCountMap.get(dimen);

                // Only a strictly higher count is reported: with a stored max of 5, a slice count
                // of 5 or 4 is skipped, while 7 is reported and stored.
                if (lastMinuteMaxCount == null || lastMinuteMaxCount < currCount) {
                    lastMinuteMaxCount = currCount;
                    // build bean
                    CTForCommitData ctForCommitData = new CTForCommitData();
                    ctForCommitData.setMinuteMaxCount(lastMinuteMaxCount);
                    ctForCommitData.setDimen(dimen);
                    // time is the trigger point of the max, not the last arrive point
                    ctForCommitData.setMinuteMaxCountTimeMills(entry.getValue().getCurrCountTimeMills());
                    // put in
                    maxCountMap.put(dimen, lastMinuteMaxCount);
                    result.add(ctForCommitData);
                }
            } catch (Throwable e) {
                MessageLog.e(e.toString());
            }
            // Counters are zeroed, not removed, so keys persist across slices; a zero-count key is
            // skipped above.
            entry.getValue().getCurrCount().set(0);
        }
    }

    @Override
    public Object handle(CountMonitorData countMontiorData) {
        if (countMontiorData == null) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTCommitNode pass ");
            }
            return null;
        }

        long startTime = System.currentTimeMillis();
        long currentSlice = TimeSliceUtil.getMinuteSlice(countMontiorData.getRealtimeMillis());
        List<CTForCommitData> result = new ArrayList<>(countMap.size());

        if (currentSlice == currentMinuteSlice) {
            count(countMontiorData);
        } else if (currentSlice > currentMinuteSlice) {
            // The slice is advanced and the old counts swiped before this event is counted, so the
            // event lands in the new slice instead of being zeroed with the old one.
            currentMinuteSlice = currentSlice;
            // count, but count==0，don't put to query
            swipe(result);
            count(countMontiorData);
        } else {
            // An event from an earlier slice than the current one is not counted.
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitors", "CTProcessNode can't happen ");
            }
        }
        long parsedTime = System.currentTimeMillis();
        if (!CTConfiger.getInstance().isRelease()) {
            if (MessageLog.isDebug()) {
                MessageLog.d("mmonitor", "CTProcessNode process: " + JSON.toJSONString(countMontiorData));
            }
        } else {
            // Release builds log every processed event's dimen at error level.
            MessageLog.e("mmonitor", "CTProcessNode process: " + countMontiorData.getDimen());
        }
        long endTime = System.currentTimeMillis();

        if (MessageLog.isDebug()) {
            MessageLog.d("mmonitors", "CTProcessNode cost " + (endTime - startTime) + ", parse cost: " + (parsedTime - startTime));
        }

        return result;
    }
}
