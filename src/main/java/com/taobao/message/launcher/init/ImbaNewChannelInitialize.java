package com.taobao.message.launcher.init;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.openpoint.IConversationSceneService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

/**
 * Sets up the IMBA channel: its data SDK facade, login state provider and conversation scene
 * service; its messages arrive with the account's message sync, which the CC channel starts.
 */
public class ImbaNewChannelInitialize extends BaseNewChannelInitialize {

    public static final String TAG = "ImbaNewChannelInitialize";

    public ImbaNewChannelInitialize(final String identifier, final String channelType) {
        super(identifier, channelType);
    }

    @Override
    public void initService() {
        super.initService();
        IDataSDKLifecycle iDataSDKLifecycle = new AMPDataSDKServiceFacade(identifier, channelType);
        iDataSDKLifecycle.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, channelType, iDataSDKLifecycle);
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, channelType, new AppLoginStateProviderImpl(identifier, channelType));
        GlobalContainer.getInstance().register(IConversationSceneService.class, identifier, channelType, new IConversationSceneService.ConversationSceneImpl());
    }

    @Override
    public void unInit() {
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
        if (iDataSDKServiceFacade != null) {
            iDataSDKServiceFacade.unInit();
        }
        MessageMgr.getInstance(identifier, channelType).unInitMessageMgr();
        ProfileMgr.getInstance(identifier, channelType).unInitProfileMgr();
    }
}
