/*
 * Sets up crash reporting at launch and attaches a listener that adds context to each crash
 * report. The listener returns a map holding the current page name, or "unknow" when none is
 * known. When an OutOfMemoryError appears anywhere in the cause chain, it adds memory and thread
 * dumps. Failures while gathering these are logged, and the map is still returned with what was
 * collected. A crash in the main process within five seconds of launch is also sent as a separate
 * launch error hit.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.wireless.lstretailer.MainApplication;
import com.taobao.apm.monitor.memory.MemoryDumper;
import com.taobao.apm.monitor.memory.ThreadDumper;
import com.ut.mini.UTPageHitHelper;

import app.crash.CrashReporterInit;
import initengine.task.AppStartable;
import app.log.Logger2;
import app.log.ProcessUtils;
import app.tracking2.PageTracker;

import java.util.HashMap;
import java.util.Map;

public class MotuJob implements AppStartable {

    @Override
    public void start(final Application application) {

        CrashReporterInit.init();

        MotuCrashReporter.getInstance().setCrashCaughtListener(new IUTCrashCaughtListener() {
            @Override
            public Map<String, Object> onCrashCaught(Thread t, Throwable e) {
                Map<String, Object> map = new HashMap<>();
                try {
                    if (UTPageHitHelper.getInstance().getCurrentPageName() != null) {
                        map.put("Page", UTPageHitHelper.getInstance().getCurrentPageName());
                    } else {
                        map.put("Page", "unknow");
                    }
                    if (isOutOfMemory(e)) {
                        map.put("memory_info", MemoryDumper.getMemoryInfo().toString());
                        map.put("thread_info", ThreadDumper.getThreadsInfo().toString());
                    }
                } catch (Exception e2) {
                    Logger2.trace("MotuCrashReporter", "crash extra msg error");
                }
                // Uptime since MainApplication.sLaunchAt decides this: a launch at 1,000 ms and a
                // crash at 4,000 ms give 3,000, under 5,000, so the hit is sent. Other processes
                // never send it.
                if (ProcessUtils.isMainProcess(application) &&
                        (SystemClock.uptimeMillis() - MainApplication.sLaunchAt) < 5000) {
                    // init ~ first-page-monitor in 5 second
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("ErrorMonitor");
                    builder.setControlName("Launch");
                    builder.putProperty("thread", t.getName());
                    builder.putProperty("error", Log.getStackTraceString(e));
                    builder.send2();
                }
                return map;
            }

            // Walks the cause chain; for example, a RuntimeException whose cause is an
            // OutOfMemoryError returns true, and a chain ending without one returns false.
            public final boolean isOutOfMemory(Throwable e) {
                Throwable tmp = e;
                while (tmp != null) {
                    if (tmp instanceof OutOfMemoryError) {
                        return true;
                    }
                    tmp = tmp.getCause();
                }
                return false;
            }
        });
    }
}
