/*
 * A scheduled pool that lets idle core threads time out and caps keep-alive at
 * ExecutorConfig.KEEP_ALIVE_TIME_MILLS. This applies when ExecutorConfig.FAKE is 2 and
 * ExecutorUtils.isFake returns 2 for the pool's key. Each constructor builds the pool first, then
 * sets name and fake, then runs init, and the setKeepAliveTime override keeps enforcing the cap
 * afterwards. Otherwise the pool behaves like a plain ScheduledThreadPoolExecutor.
 */
package com.taobao.android.tbexecutor.threadpool;

import com.taobao.android.tbexecutor.config.ExecutorConfig;
import com.taobao.android.tbexecutor.utils.ExecutorUtils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 控制ScheduledThreadPoolExecutor的核心线程是否允许存活
 */
public class TBScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    /**
     * The key comes from threadDefaultKey or from the thread factory, and is empty when
     * ExecutorConfig.FAKE is not 2.
     */
    public final String name;
    /**
     * A value of 2 turns on the keep-alive cap and core-thread timeout. It is fixed at 1 when
     * ExecutorConfig.FAKE is not 2.
     */
    public final int fake;

    public TBScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
        if (ExecutorConfig.FAKE == 2) {
            this.name = ExecutorUtils.threadDefaultKey();
            this.fake = ExecutorUtils.isFake(name);
            init();
        } else {
            this.name = "";
            this.fake = 1;
        }
    }

    public TBScheduledThreadPoolExecutor(int corePoolSize,
                                         ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        if (ExecutorConfig.FAKE == 2) {
            this.name = ExecutorUtils.threadKeyByFactory(threadFactory);
            this.fake = ExecutorUtils.isFake(name);
            init();
        } else {
            this.name = "";
            this.fake = 1;
        }
    }

    public TBScheduledThreadPoolExecutor(int corePoolSize,
                                         RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
        if (ExecutorConfig.FAKE == 2) {
            this.name = ExecutorUtils.threadDefaultKey();
            this.fake = ExecutorUtils.isFake(name);
            init();
        } else {
            this.name = "";
            this.fake = 1;
        }
    }

    public TBScheduledThreadPoolExecutor(int corePoolSize,
                                         ThreadFactory threadFactory,
                                         RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        if (ExecutorConfig.FAKE == 2) {
            this.name = ExecutorUtils.threadKeyByFactory(threadFactory);
            this.fake = ExecutorUtils.isFake(name);
            init();
        } else {
            this.name = "";
            this.fake = 1;
        }
    }

    /**
     * allowCoreThreadTimeOut(true) throws IllegalArgumentException when keep-alive is zero. So a
     * zero or over-cap keep-alive is replaced by the cap first.
     */
    private void init() {
        if (fake == 2) {
            long time = getKeepAliveTime(TimeUnit.MILLISECONDS);
            if (time == 0 || time > ExecutorConfig.KEEP_ALIVE_TIME_MILLS) {
                setKeepAliveTime(ExecutorConfig.KEEP_ALIVE_TIME_MILLS, TimeUnit.MILLISECONDS);
            }
            allowCoreThreadTimeOut(true);
        }
    }

    @Override
    public void setKeepAliveTime(long keepAliveTime, TimeUnit unit) {
        // Requests are compared in milliseconds, so 2 minutes becomes 120000, and any value above
        // the cap is replaced by the cap. Smaller values pass through unchanged.
        if (fake == 2) {
            final long millis = unit.toMillis(keepAliveTime);
            if (millis > ExecutorConfig.KEEP_ALIVE_TIME_MILLS) {
                keepAliveTime = ExecutorConfig.KEEP_ALIVE_TIME_MILLS;
                unit = TimeUnit.MILLISECONDS;
            }
        }
        super.setKeepAliveTime(keepAliveTime, unit);
    }
}
