/*
 * Sets up and tears down an im_bc-style channel for one identifier and channel type. initService
 * first runs the base profile setup and then the YWSDk settings. It then builds and registers the
 * data SDK facade, open points, CASC request manager, login service, event service and bypass
 * service in GlobalContainer. unInit fetches the facade back from that container and shuts down
 * the facade and the message, profile and login managers.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.init.YWSDk;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.NewCascRequestManager;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.init.dependency.BcNewOpenPointImpl;
import com.taobao.message.launcher.login.BcPaasLoginServiceImpl;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.launcher.provider.BcEventServiceImpl;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class BCNewChannelInitialize extends BaseNewChannelInitialize {

    public static final String TAG = "BCNewChannelInitialize";

    public BCNewChannelInitialize(final String identifier, final String channelType) {
        super(identifier, channelType);
    }

    /**
     * Copies the app key and app id values from Env and the ConfigManager env params provider into
     * the YWSDk HTTP channel manager, the IM version and SysUtil. It runs before the facade is
     * created in initService.
     */
    private void initOldYw() {
        YWSDk.initHttpChannelManager(Env.getAppKey( channelType));
        YWSDk.initIMVersion(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
        SysUtil.setAppKey(ConfigManager.getInstance().getEnvParamsProvider().getYwAppKey());
    }

    @Override
    public void initService() {
        super.initService();
        initOldYw();

        // The facade is initialized before it is registered, so a later lookup by identifier and
        // channel type finds a ready instance. unInit fetches this same registration.
        IDataSDKLifecycle iDataSDKLifecycle = new AMPDataSDKServiceFacade(identifier, channelType);
        iDataSDKLifecycle.init();
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, channelType, iDataSDKLifecycle);
        new BcNewOpenPointImpl(identifier, channelType).inject();
        // CascProtocolService and, below, BcEventService are registered without identifier or
        // channel type, unlike the other services here.
        GlobalContainer.getInstance().register(CascProtocolService.class, new NewCascRequestManager());

        // One login service object is registered under two interfaces, so ILoginService and
        // IChannelLoginStateProvider lookups for this identifier and channel share its state.
        BcPaasLoginServiceImpl bcPaasLoginService = new BcPaasLoginServiceImpl(identifier, channelType);
        GlobalContainer.getInstance().register(ILoginService.class, identifier, channelType, bcPaasLoginService);
        GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, channelType, bcPaasLoginService);
        GlobalContainer.getInstance().register(BcEventService.class, new BcEventServiceImpl());
        GlobalContainer.getInstance().register(IByPassService.class, identifier, channelType, NewByPassImpl.getInstance(identifier, channelType));
    }

    /**
     * Empty override: no sync starts for this channel, unlike CCNewChannelInitialize.
     */
    @Override
    public void startReceiveMessage() {
    }

    @Override
    public void unInit() {
        MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
        // Assumes initService registered the facade earlier; if unInit runs without that, the
        // lookup result is used without a null check.
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType);
        iDataSDKServiceFacade.unInit();
        // MessageMgr and ProfileMgr are keyed by the literal "im_bc", while LoginMgr uses the
        // stored channelType. The two match only when this instance was built with "im_bc".
        MessageMgr.getInstance(identifier, "im_bc").unInitMessageMgr();
        ProfileMgr.getInstance(identifier, "im_bc").unInitProfileMgr();
        LoginMgr.getInstance(identifier, channelType).unInitLoginMgr();
    }
}
