/*
 * Queues count events onto one lazily created background handler thread. On that thread, each
 * event is dropped if CTConfiger reports the count monitor closed at that moment; otherwise it is
 * passed to CTMonitorChain. The singleton is built on the first getInstance call through the
 * Holder class, and sHandler and sHandlerThread are shared statics set once under the class lock.
 */
package com.taobao.message.kit.apmmonitor.business.collector;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.message.kit.apmmonitor.business.CTMonitorChain;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.apmmonitor.business.config.CTConfiger;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.apmmonitor.toolbox.IEventCollector;
import com.taobao.message.kit.util.MessageLog;

public class CountCollector implements IEventCollector<CountMonitorData> {

    public static class Holder {
        public static CountCollector instance = new CountCollector();
    }

    public static CountCollector getInstance() {
        return Holder.instance;
    }

    private CountCollector() {
    }

    public static Handler sHandler;
    public static HandlerThread sHandlerThread;

    @Override
    public void collect(final CountMonitorData monitorData) {
        try {
            if (sHandler == null) {
                synchronized (CountCollector.class) {
                    if (sHandler == null) {
                        // The true flag keeps this thread's start from calling collect again;
                        // otherwise starting it would re-enter this block, still under the lock
                        // with sHandler null, and create threads without end.
                        sHandlerThread = new CMHandlerThread("CountCollectorThread", true);
                        sHandlerThread.start();
                        sHandler = new Handler(sHandlerThread.getLooper());
                    }
                }
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CTConfiger.getInstance().closeCTMonitor()) {
                        return;
                    }
                    CTMonitorChain.get().excute(monitorData);
                }
            });
        } catch (Throwable e) {
            MessageLog.e(e.toString());
        }
    }
}
