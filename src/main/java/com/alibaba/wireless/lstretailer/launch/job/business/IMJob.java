/*
 * Startup job that sets up the in-app messaging (IM) stack and wires its host callbacks. start()
 * asks an online switch keyed by this device's UT ID which provider to run, and only the fallback
 * runs doInit. After that it posts a session-refresh event and, when a UserManager exists, adds a
 * login listener that resets or refreshes the IM. doInit hands ImManager an AppHostInfo and a
 * UserSession backed by AliAppConfig and Login, then registers the chat modules, layers and
 * features. It starts the IM now or on a later bus event, installs the navigator for host pages
 * and registers two WindVane plugins.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.lst.im.activity.BaseIMChatSettingsActivity;
import com.alibaba.wireless.lst.im.jsbridge.LstIMJsBridge;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lst.wc.jsbridge.windvane.LstMemoryCache;
import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.message.IMChattingSettingsActivity;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.login4android.Login;
import com.taobao.message.chat.component.category.view.banner.ComponentBannerItem;
import com.taobao.message.chat.component.category.view.conversation.ComponentConversationItem;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.chat.ConversationTitleFeature;
import com.taobao.message.chat.component.chat.SyncDowngradeRecoveryFeature;
import com.taobao.message.chat.component.chat.TitleEventHandlerFeature;
import com.taobao.message.chat.component.chatinput.feature.draft.DraftFeature;
import com.taobao.message.chat.component.composeinput.ExpressionFeature;
import com.taobao.message.chat.component.quoteinput.QuoteFeature;
import com.taobao.message.chat.message.degrade.DegradeMessageView;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.ui.layer.FixedLayer;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.groupchat.compat.EnterShopTitleFeature;
import com.taobao.message.groupchat.compat.ForbiddenQueryGroupMemberFeature;
import com.taobao.message.groupchat.facade.GroupChatFeatureSet;
import com.taobao.message.groupchat.facade.GroupTitleFeature;
import com.taobao.message.groupchat.groupat.GroupAtFeature;
import com.taobao.message.groupchat.groupbroad.VipTipsClickFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.BasicCardPkgModule;
import com.taobao.message.chat.track.SpmTraceConstants;
import com.taobao.message.precompile.IMLauncherExportCRegister;
import com.taobao.message.ui.biz.redpackage.RedpackageModule;
import com.taobao.message.uibiz.chat.BcChatFeatureSet;
import com.taobao.message.uibiz.chat.feature.LoginCallbackFeature;
import com.taobao.message.uibiz.chat.feature.SecurityActionFeature;
import com.taobao.message.uibiz.chat.inputstatus.InputStatusFeature;
import com.taobao.message.uibiz.chat.pass.BCEventFeature;
import com.taobao.message.uibiz.chat.pass.BcReLoginFeature;
import com.taobao.message.uibiz.chat.pass.MessageLoadMonitorFeature;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.orange.OrangeConfig;
import com.ut.device.UTDevice;

import initengine.task.AppStartable;
import app.chat.launcher.AppHostInfo;
import app.chat.launcher.ChatLauncher;
import app.chat.launcher.ImChatService;
import app.chat.launcher.ImManager;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.util3.ActivityTracker;
import app.login.listener.LoginListener;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.core.lib.event.EventBus;
import app.status.IntValue;
import app.rx.DefaultErrorSubscriber;
import app.nav.NavRouter;
import app.tracking2.PageTracker;

public class IMJob implements AppStartable {
    @Override
    public void start(final Application application) {
        // The UT device ID is the value the switch matches against; a device registered under this
        // switch takes the do-nothing provider instead of doInit.
        String deviceId = UTDevice.getUtdid(application);

        // devices matched by the online switch skip the IM initialization
        Trigger trigger = OnlineSwitch.getTrigger("IM_SWITCH_FOR_DEVICE_ID");
        // The provider for a matching device returns null and does nothing, so that device gets no
        // IM setup, though the rest of start below still runs for it.
        trigger.addMatch(deviceId, new Provider() {
            @Override
            public Object handle() {
                return null;
            }
        });
        // The fallback is the only path into doInit; it captures the application through the final
        // parameter.
        trigger.setFallback(new Provider() {
            @Override
            public Object handle() {
                doInit(application);
                return null;
            }
        });
        trigger.execute();

        // Posted whichever provider ran; the login listener below posts the same String value
        // after each successful login, so launch and re-login both trigger the same refresh.
        EventBus.getDefault().post(String.class, "event_im_session_refresh");
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // Without a UserManager service no login listener is added, so later logins neither reset
        // nor refresh the IM; the refresh event above has already gone out.
        if (userManager == null) {
            return;
        }
        userManager.addLoginCallback(new LoginListener() {
            @Override
            public void onUnknown() {
                // An unknown login state clears the IM manager through reset(), leaving restart to
                // later events.
                ImManager.getInstance().reset();
            }

            @Override
            public void success() {
                EventBus.getDefault().post(String.class, "event_im_session_refresh");
            }

            @Override
            public void onFail() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public boolean isOneShot() {
                return false;
            }
        });
    }

    /**
     * ImManager.init runs first, so the manager holds the host and session callbacks before either
     * start() call below, and all modules, layers and features are registered before the IM is
     * started.
     */
    private void doInit(final Application application) {
        // Each getter reads its value on every call rather than caching it, so a changed
        // AliAppConfig or a new top activity is seen by later calls.
        AppHostInfo appHostInfo = new AppHostInfo() {

            @Override
            public String getTTID() {
                return AliAppConfig.get().getTTID(application);
            }

            @Override
            public int getLargeIconRes() {
                return R.mipmap.app_icon;
            }

            @Override
            public int getSmallIconRes() {
                return R.mipmap.logo_notify;
            }

            @Override
            public boolean isDebugEnv() {
                // Only the PREPARE environment counts as debug; every other EnvEnum value returns
                // false.
                return AliAppConfig.get().getEnvEnum() == EnvEnum.PREPARE;
            }

            @Override
            public String getAppKey() {
                return AliAppConfig.get().getAppKey();
            }

            @Override
            public Activity getCurrentActivity() {
                // Delegates to ActivityTracker, so the IM gets whichever activity the tracker
                // holds as top at the moment of the call.
                return ActivityTracker.getInstance().getTopActivity();
            }
        };

        // Every session call is forwarded to the static Login API: the user name is the login
        // nick, and isLogin checks session validity on each call instead of a stored flag.
        ChatLauncher.UserSession userSession = new ChatLauncher.UserSession() {

            @Override
            public void setLoginState(boolean login) {
                Login.login(login);
            }

            @Override
            public String getSid() {
                return Login.getSid();
            }

            @Override
            public String getUserId() {
                return Login.getUserId();
            }

            @Override
            public String getUserName() {
                return Login.getNick();
            }

            @Override
            public boolean isLogin() {
                return Login.checkSessionValid();
            }
        };

        ImManager.getInstance().init(application, appHostInfo, userSession);
        // Launcher exports, red-packet dependencies and the BC chat feature set are registered
        // right after init and before the card package below.
        IMLauncherExportCRegister.register();
        RedpackageModule.injectDependencies();
        BcChatFeatureSet.register();
        // the chat's basic card package: its components, the message converters and item names,
        // the wx action parsers and the message resource preloaders
        BasicCardPkgModule.injectDependencies();
        BasicCardPkgModule.delayInit();
        BasicCardPkgModule.initPreLoadProcessor();
        // Runs after the card package setup and before start(), so the name-to-class entries and
        // extensions are in place when the IM starts.
        registerExportedParts();
        // Overrides the static A-section used by message SPM tracking before the IM starts;
        // tracking code reading this field afterwards sees the new value.
        SpmTraceConstants.MSG_SPM_A_SECTION = "";

        //提前启动消息系统
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // Starts only for a logged-in user; when logged out, only the IntValue subscription below
        // can start it.
        if (userManager != null && userManager.isLogin()) {
            ImManager.getInstance().start();
        }

        EventBus.getDefault().subscribe(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                super.onNext(intValue);
                // Every IntValue posted on the bus reaches this subscriber; only a value of 3
                // starts the IM, others stop after the base onNext. Both paths call the same
                // start(), so a logged-in launch followed by a posted 3 calls it a second time.
                if(intValue.value == 3) {
                    ImManager.getInstance().start();
                }
            }
        });

        // The navigator is how the IM library opens host pages; each method turns its arguments
        // into an Intent, a router Uri or a tracking hit.
        ImManager.getInstance().registerListener(new ImChatService.ImNavigator() {
            @Override
            public void openChat(Context context, String conversationCode) {
                // The intent targets IMChattingSettingsActivity, carrying conversationCode under
                // BaseIMChatSettingsActivity's conversation-code key.
                Intent intent = new Intent(context, IMChattingSettingsActivity.class);
                intent.putExtra(BaseIMChatSettingsActivity.KEY_CONVERSATION_CODE, conversationCode);
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context such as the Application; without it startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void openChatWithDetails(Context context, String title, String conversationCode, String targetType, String targetId, String groupId, String feature) {
                // Builds the group profile route with each argument as an encoded query parameter;
                // title goes out as groupName and groupId as vGroupId.
                Uri uri = Uri.parse("router://garsavex/im/group/profile").buildUpon()
                        .appendQueryParameter("targetType", targetType)
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("vGroupId", groupId)
                        .appendQueryParameter("", feature)
                        .appendQueryParameter("groupName", title)
                        .appendQueryParameter("conversationCode", conversationCode)
                        .build();
                NavRouter.getInstance(context).navigate(uri);
            }

            @Override
            public void openProfile(Context context, String url) {
                // The url string is parsed and handed to the router unchanged.
                NavRouter.getInstance(context).navigate(Uri.parse(url));
            }

            @Override
            public void openChatWithData(Context context, String event, String channelId, Object data) {
                // Only tracks clicks: each known event sends one click hit, no case opens a page,
                // and unknown events fall to default and do nothing. A null event throws
                // NullPointerException, since a Java switch on a String calls its hashCode.
                switch (event) {
                    case "EVENT_MESSAGE_CARD_CLICK": {
                        // Each case checks instanceof before casting, so null data or data of
                        // another type sends no hit.
                        if (data instanceof MessageVO) {
                            MessageVO messageVO = (MessageVO) data;
                            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_msg_conversation");
                            builder.setSpm("Page_LST_msg_conversation" + "." + "" + ".Button-Card_Click.0");
                            builder.putProperty("msgType", String.valueOf(messageVO.msgType));
                            builder.send();
                        }
                    }
                    break;
                    case "EVENT_HEAD_CLICK": {
                        if (data instanceof MessageVO) {
                            Object object = ((MessageVO) data).originMessage;
                            if (object instanceof Message) {
                                Target sender = ((Message) object).getSender();
                                // A message without a sender sends no head-click hit.
                                if (sender != null) {
                                    // isSelf stays false when no user id is available; for example
                                    // user id "42" with sender target id "42" sends self=true,
                                    // while "43" sends false.
                                    boolean isSelf = false;
                                    String userId = Login.getUserId();
                                    if (userId != null) {
                                        isSelf = userId.equals(sender.getTargetId());
                                    }
                                    PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_msg_conversation");
                                    builder.setControlName("Head_Click");
                                    builder.setSpm("Page_LST_msg_conversation" + "." + "" + ".Head_Click.0");
                                    builder.putProperty("self", String.valueOf(isSelf));
                                    builder.send();
                                }
                            }

                        }
                    }
                    break;
                    case "FORWARD_REG": {
                        if (data instanceof MessageVO) {
                            // Forward and decode hits carry only a control name and SPM; the
                            // MessageVO is checked but not read.
                            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_msg_conversation");
                            builder.setControlName("Button-Message_Forward");
                            builder.setSpm("Page_LST_msg_conversation" + "." + "" + ".Button-Message_Forward.0");
                            builder.send();
                        }
                    }
                    break;
                    case "QRCODE_REG": {
                        if (data instanceof MessageVO) {
                            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_msg_conversation");
                            builder.setControlName("Button-Message_Decode");
                            builder.setSpm("Page_LST_msg_conversation" + "." + "" + ".Button-Message_Decode.0");
                            builder.send();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void openSettings(Context context, String profileUserId) {
                // profileUserId is appended as a query parameter to a fixed page address and
                // passed to the router.
                Uri.Builder builder = Uri.parse("https://m.8.1688.com/turbox.html?tx_id=im_profile").buildUpon();
                builder.appendQueryParameter("profileUserId", profileUserId);
                NavRouter.getInstance(context).navigate(builder.build());
            }

            @Override
            public void openHome(Context context, String code) {
                // Navigates only for a logged-in user with loaded UserInfo; otherwise it returns
                // without any feedback to the caller.
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                if (userManager != null && userManager.isLogin()) {
                    UserInfo userInfo = userManager.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    // The base address comes from remote config (namespace lst_im_config, key
                    // im_conversationselect_url), falling back to the built-in default when the
                    // config has none.
                    Uri.Builder builder = Uri.parse(OrangeConfig.getInstance().getConfig("lst_im_config", "im_conversationselect_url", "https://tmallstore.1688.com/chat-select")).buildUpon();
                    // The code argument travels as msgId, so code "abc" adds msgId=abc; dismiss=1
                    // and __existtitle__=true are fixed on every call.
                    builder.appendQueryParameter("msgId", code);
                    builder.appendQueryParameter("", userInfo.userId);
                    builder.appendQueryParameter("platform", "");
                    builder.appendQueryParameter("dismiss", "1");
                    builder.appendQueryParameter("__existtitle__", "true");
                    NavRouter.getInstance(context).navigate(builder.build());
                }
            }

            @Override
            public void openChatWithTarget(Context context, String targetType, String targetId, String targetUserId) {
                // targetUserId goes out as goalTargetId, next to targetType and targetId.
                Uri.Builder builder = Uri.parse("https://garsavex.m.1688.com/im/group/memberProfile").buildUpon();
                builder.appendQueryParameter("targetType", targetType);
                builder.appendQueryParameter("targetId", targetId);
                builder.appendQueryParameter("goalTargetId", targetUserId);
                NavRouter.getInstance(context).navigate(builder.build());
            }
        });

        /**
         * IM 注册JSBridge
         */
        WVPluginManager.registerPlugin("LSTMemoryCache", LstMemoryCache.class);
        // Pages invoke WindVane plugins by their registered names, so renaming LSTMemoryCache or
        // LSTIM changes what JS callers must use.
        WVPluginManager.registerPlugin("LSTIM", LstIMJsBridge.class);
    }

    /**
     * The exported components (register = true) and extensions that no module register names: the
     * chat layer, the page layers, header and background the page configs name, the category rows, the degrade
     * message view, and the chat's, group chat's and BC chat's features.
     */
    public static void registerExportedParts() {
        // Each put maps a class's NAME constant to the class, so a config naming a layer or
        // component can be resolved to it.
        ClassPool.instance().put(ChatLayer.NAME, ChatLayer.class);
        ClassPool.instance().put(CommonLayer.NAME, CommonLayer.class);
        ClassPool.instance().put(FixedLayer.NAME, FixedLayer.class);
        ClassPool.instance().put(WeexLayer.NAME, WeexLayer.class);
        ClassPool.instance().put(HeaderComponent.NAME, HeaderComponent.class);
        ClassPool.instance().put(BackgroundComponent.NAME, BackgroundComponent.class);
        ClassPool.instance().put(ComponentConversationItem.NAME, ComponentConversationItem.class);
        ClassPool.instance().put(ComponentBannerItem.NAME, ComponentBannerItem.class);
        ClassPool.instance().put(DegradeMessageView.NAME, DegradeMessageView.class);
        // Features are added as fresh instances to the shared extension manager; being public and
        // static, this method can run outside doInit, and each call adds new instances.
        ComponentExtensionManager extensions = ComponentExtensionManager.instance();
        extensions.addExtension(new ConversationTitleFeature());
        extensions.addExtension(new SyncDowngradeRecoveryFeature());
        extensions.addExtension(new TitleEventHandlerFeature());
        extensions.addExtension(new DraftFeature());
        extensions.addExtension(new ExpressionFeature());
        extensions.addExtension(new QuoteFeature());
        extensions.addExtension(new GroupChatFeatureSet());
        extensions.addExtension(new GroupTitleFeature());
        extensions.addExtension(new GroupAtFeature());
        extensions.addExtension(new VipTipsClickFeature());
        extensions.addExtension(new EnterShopTitleFeature());
        extensions.addExtension(new ForbiddenQueryGroupMemberFeature());
        extensions.addExtension(new LoginCallbackFeature());
        extensions.addExtension(new SecurityActionFeature());
        extensions.addExtension(new InputStatusFeature());
        extensions.addExtension(new BCEventFeature());
        extensions.addExtension(new BcReLoginFeature());
        extensions.addExtension(new MessageLoadMonitorFeature());
    }
}
