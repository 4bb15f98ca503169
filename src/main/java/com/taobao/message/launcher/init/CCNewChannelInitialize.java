/*
 * Sets up and tears down an im_cc-style channel. initService runs the base profile setup and then
 * creates, initializes and registers the data SDK facade. It then injects open points, starts the
 * group manager and registers event, login-state and conversation-scene services in
 * GlobalContainer. startReceiveMessage starts message sync. unInit shuts down the facade, the
 * managers and the sync, in that order.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.ext.event.EventService;
import com.taobao.message.datasdk.ext.event.ImEventService;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.openpoint.IConversationSceneService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.init.dependency.CCNewOpenPointImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class CCNewChannelInitialize extends BaseNewChannelInitialize {

    public static final String TAG = "CCNewChannelInitialize";

    public CCNewChannelInitialize(final String identifier, final String channelType) {
        super(identifier, channelType);
    }

    @Override
    public void initService() {
        super.initService();
        IDataSDKLifecycle iDataSDKLifecycle = new AMPDataSDKServiceFacade(identifier, channelType);
        iDataSDKLifecycle.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, channelType, iDataSDKLifecycle);
        new CCNewOpenPointImpl(identifier, channelType).inject();
        // The group manager is started here, not in the base class, and unInit shuts it down
        // again.
        GroupMgr.getInstance(identifier, channelType).initGroupMgr();
        // The event service takes the current user id, so an account must already be registered in
        // AccountContainer for this identifier. The lookup result is dereferenced directly.
        GlobalContainer.getInstance().register(EventService.class, identifier, channelType, new ImEventService(identifier, channelType, AccountContainer.getInstance().getAccount(identifier).getUserId()));
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, channelType, new AppLoginStateProviderImpl(identifier, channelType));
        GlobalContainer.getInstance().register(IConversationSceneService.class, identifier, channelType, new IConversationSceneService.ConversationSceneImpl());
    }

    @Override
    public void startReceiveMessage() {
        // Sync is keyed by identifier alone and takes the application from Env, so channelType
        // plays no part here or in the matching unInit call.
        NewMessageSyncInit.init(identifier, Env.getApplication());
    }


    @Override
    public void unInit() {
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        // Assumes initService registered the facade; a missing entry fails on the lookup result.
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
        iDataSDKServiceFacade.unInit();
        MessageMgr.getInstance(identifier, channelType).unInitMessageMgr();
        ProfileMgr.getInstance(identifier, channelType).unInitProfileMgr();
        GroupMgr.getInstance(identifier, channelType).unInitGroupMgr();
        NewMessageSyncInit.unInit(identifier);
    }
}
