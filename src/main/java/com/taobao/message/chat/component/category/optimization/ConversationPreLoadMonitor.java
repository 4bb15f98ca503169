/*
 * Process-wide singleton that records a single hit-or-miss event for avatar preloading. start()
 * stamps the time the models are built and end() stamps the time the list receives data, then
 * reports. isRecord lets only the first end() report, and once it has, start() stops updating.
 */
package com.taobao.message.chat.component.category.optimization;

import android.os.SystemClock;

import com.taobao.message.kit.util.MsgMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 统计会话列表历史未消失前的预加载命中率
 */
public class ConversationPreLoadMonitor {

    public static ConversationPreLoadMonitor instance = new ConversationPreLoadMonitor();

    public static final String MOUDULE_NAME = "ModuleConHeadPreLoad";

    public static final String MONITOR_POINT = "HIT";

    public long startTime = 0;
    public long endTime = 0;
    public AtomicBoolean isRecord = new AtomicBoolean(false);

    public static ConversationPreLoadMonitor getInstance(){
        return instance;
    }

    /**
     * 会话初始前全量Model初始化时间
     */
    public void start(){
        if(isRecord.get()){
            return;
        }
        // elapsedRealtime is monotonic, so the comparison with endTime is not affected by
        // wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 列表赋值数据前headUrl未被访问的时间
     */
    public void end(){
        // 此处的临界问题，可能出现在会话未结束，调用列表存储多次赋值，只取第一次
        if(!isRecord.compareAndSet(false, true)){
            return;
        }
        endTime = SystemClock.elapsedRealtime();
        monitor();
    }

    public void monitor() {
        // A miss when start() never ran (startTime still 0) or ran after end(); otherwise a hit.
        if (startTime == 0 || startTime > endTime) {
            MsgMonitor.commitFail(MOUDULE_NAME, MONITOR_POINT, "1", "命中失败");
        } else {
            MsgMonitor.commitSuccess(MOUDULE_NAME, MONITOR_POINT);
        }
    }


}
