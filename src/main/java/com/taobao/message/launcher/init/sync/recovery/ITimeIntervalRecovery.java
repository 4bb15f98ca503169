/*
 * Base for recoveries that run at most once per interval. recovery first asks the subclass's
 * isForceRequest switch, then calls realRecovery only if nothing has run yet or the interval has
 * passed since the last run. The last-run time is kept per instance.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;

public abstract class ITimeIntervalRecovery implements IRecovery {
    public static final String TAG = "ITimeIntervalRecovery";
    /**
     * One minute in milliseconds, 60000.
     */
    public static long DEFAULT_INTERVAL = 1 * 60 * 1000;

    public long requestInterval = DEFAULT_INTERVAL;
    public long pastReqeustTime = 0;

    public ITimeIntervalRecovery() {
        try {
            // The config value replaces the default; if reading it throws, the default stays.
            requestInterval = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "recovery_data_request_interval", DEFAULT_INTERVAL);
        } catch (Exception e) {

        }
    }

    @Override
    public void recovery(String identifier) {
        if (!isForceRequest()) {
            return;
        }

        MessageLog.e(TAG, "needForce recovery");
        long nowTime = TimeStamp.getCurrentTimeStamp();
        // A value of 0 means nothing has run yet. With an interval of 60000 and a last run at
        // 100000, a call at 150000 is skipped because 50000 is not over 60000; a call at 160001
        // runs and becomes the new last-run time.
        if (pastReqeustTime == 0 || nowTime - pastReqeustTime > requestInterval) {
            pastReqeustTime = nowTime;
            realRecovery(identifier);
        }
    }

    public abstract boolean isForceRequest();

    public abstract void realRecovery(String identifier);
}
