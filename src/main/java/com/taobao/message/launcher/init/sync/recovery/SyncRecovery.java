/*
 * A session recovery bound to one identifier type. When the sync_recovery_session_force_request
 * switch is on and the parent's interval allows it, it asks that type's conversation service to
 * list conversations in sync-downgrade mode.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;

public class SyncRecovery extends ITimeIntervalRecovery {
    public String identifierType;

    public SyncRecovery(String identifierType) {
        this.identifierType = identifierType;
    }

    @Override
    public boolean isForceRequest() {
        boolean force = false;
        try {
            // If reading the config throws, force stays false, which turns this recovery off.
            force = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "sync_recovery_session_force_request", false);
        } catch (Exception e) {

        }
        return force;
    }

    @Override
    public void realRecovery(String identifier) {
        MessageLog.e("ITimeIntervalRecovery","Begin syncRecovery");
        // The service is looked up for the identifier together with this instance's type, so each
        // instance acts on only its own type.
        ConversationService conversationService = MessageMgr.getInstance(identifier, identifierType).getConversationService();
        if (conversationService == null) {
            return;
        }
        // All three callback methods are empty, so the result and any error are dropped; recovery
        // does not wait for the call or check it.
        conversationService.listConversationWhenSyncDowngrade(null, new DataCallback<Boolean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String code, String info, Object postData) {

            }

            @Override
            public void onData(Boolean data) {

            }
        });
    }
}
