/*
 * A time-interval recovery that starts a full message sync for the identifier when the
 * accs_recovery_sync_force_request switch is on; the parent's recovery applies the interval limit.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.MessageSyncFacade;

public class AccsRecovery extends ITimeIntervalRecovery {
    @Override
    public boolean isForceRequest() {
        boolean force = false;
        try {
            // If reading the config throws, force stays false and recovery does nothing.
            force = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "accs_recovery_sync_force_request", false);
        } catch (Exception e) {

        }
        return force;
    }

    @Override
    public void realRecovery(String identifier) {
        MessageLog.e("ITimeIntervalRecovery","begin accsRecovery");
        MessageSyncFacade.getInstance().sync(identifier);
    }
}
