/*
 * A one-shot recovery for when passive sync has been downgraded. Some caller arms needRecovery
 * through setNeedRecovery. The next recovery call, if the accs_passive_sync_downgrade switch is
 * on, clears the flag and starts a sync for the identifier. The object is shared through a lazily
 * created singleton.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.MessageSyncFacade;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccsSyncDowngradeRecovery implements IRecovery {
    public static final String TAG = "AccsSyncDowngradeRecovery";

    public static volatile AccsSyncDowngradeRecovery instance;

    /**
     * Armed by setNeedRecovery(true) and cleared only by the compareAndSet in recovery or by
     * setNeedRecovery(false).
     */
    public AtomicBoolean needRecovery = new AtomicBoolean(false);

    /**
     * Double-checked lazy creation under the class lock; the field is volatile.
     */
    public static AccsSyncDowngradeRecovery getInstance(){
        if (instance == null) {
            synchronized (AccsSyncDowngradeRecovery.class) {
                if (instance == null) {
                    instance = new AccsSyncDowngradeRecovery();
                }
            }
        }
        return instance;
    }

    @Override
    public void recovery(String identifier) {
        if (needRecovery.get()) {
            boolean needRecory = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "accs_passive_sync_downgrade", false);
            // When the switch is off, this returns without clearing the flag, so it stays armed,
            // and a later call after the switch turns on still syncs.
            if (!needRecory) {
                return;
            }

            // Cleared atomically before sync is called, so each arming triggers at most one sync.
            if (!needRecovery.compareAndSet(true, false)) {
                return;
            }

            MessageLog.e(TAG, "begin AccsSyncDowngrade recovery");
            MessageSyncFacade.getInstance().sync(identifier);
        }
    }

    /**
     * Passing true arms one sync; passing false cancels a pending one that has not started yet.
     */
    public void setNeedRecovery(boolean needRecovery) {
        this.needRecovery.set(needRecovery);
    }
}
