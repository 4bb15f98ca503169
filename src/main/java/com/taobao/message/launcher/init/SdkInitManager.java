/*
 * Sets up and tears down the messaging SDK for one account at a time, through a lazily created
 * singleton. initSDK stores the account and marks its identifier as running. It then wires user
 * config, the channel initializers, monitoring, the sync and message SDKs, each channel's
 * initService, search config and the global services. Finally it fires the open-point callbacks,
 * starts message receipt, and records success, or tears down if unInit flagged an interruption
 * meanwhile. unInit reverses the setup using the channel list that initChannel saved in
 * identifierChannelMap, and InitSateManager's string states coordinate the two paths.
 * injectGlobalDependency registers, once per process, the listener dispatcher that these callbacks
 * look up in GlobalContainer.
 */
package com.taobao.message.launcher.init;

import android.app.Application;
import android.util.Log;

import com.alibaba.dingtalk.accs.DtAccsManager;
import com.alibaba.dingtalk.accs.Logger;
import com.alibaba.dingtalk.accs.connection.BridgeLogger;
import com.taobao.accs.ACCSManager;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.component.messageflow.preload.processor.MessageViewPreInflateProcessor;
import com.taobao.message.UserConfigManger;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint;
import com.taobao.message.groupchat.interactive.MediaViewerServiceImpl;
import com.taobao.message.init.accs.AccsReceiverCallback;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.launcher.IEventListener;
import com.taobao.message.launcher.IInitListener;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.dependency.DingPaasDenpendencyImpl;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.message.launcher.init.dependency.NewDependencyImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.init.sync.SyncHostApplicationImp;
import com.taobao.message.launcher.login.ILoginListener;
import com.taobao.message.launcher.provider.DefaultDependencyProviderImpl;
import com.taobao.message.launcher.provider.SearchConfig;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.sync_sdk.ISyncSDK;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;
import com.taobao.taobao.message.monitor.MonitorManager;
import com.taobao.unit.center.sync.TemplateSyncManagerV2;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 初始化管理类
 */
public final class SdkInitManager implements IMessageSdkInit {
    public static final String TAG = "SdkInitManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile SdkInitManager instance;
    public static final String AMP_SYNC_SERVICE_ID = "amp-sync";
    /**
     * Channel namespaces stored per identifier by initChannel. unInit reads them to tear each
     * channel down and then removes the entry, so an identifier with no entry stops teardown
     * early.
     */
    public Map<String, List<String>> identifierChannelMap = new ConcurrentHashMap<>();
    /**
     * Set at the end of injectGlobalDependency so that repeat calls return without registering
     * everything again.
     */
    public static boolean isInjectGlobalDependency = false;

    /**
     * The outer null check skips locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each building one.
     */
    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 SDK，返回 identifier
     *
     * @param userParam
     */
    @Override
    public String initSDK(final UserParam userParam) {

        // A null parameter throws. Outside the main process the call only logs and returns an
        // empty string, so no setup happens in other processes.
        if (userParam == null) {
            throw new RuntimeException(" hi brother initSDK userParam is  error ");
        }

        if (!Env.isMainProgress()) {
            MessageLog.e(TAG, " initSDK is not mainProgress ");
            return "";
        }

        // The start time feeds both cost logs at the end.
        long autoInitStartTime = System.currentTimeMillis();

        // initAccount also stores the account in AccountContainer, where the sync host callbacks
        // and setInitSuccessState later read it back.
        AccountProvider account = initAccount(userParam);

        // This identifier keys every later step: init state, channel initializers, container
        // registrations and listener callbacks.
        final String identifier = TaoIdentifierProvider.getIdentifier("" + account.getUserId());

        MessageLog.e(TAG, "start initSDK " + identifier + " userId " + userParam.getUserId() + " " + Env.getUtDeviceId());

        // State "2" means a finished logged-in init, so a repeat call only fires the duplicate
        // event and returns the same identifier. Any other state, including the no-login "1", runs
        // the full init again.
        if (TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "2")) {
            MessageLog.e(TAG, "init SDk  return because success " + identifier);
            // 发送 重复 初始化成功的监听事件
            postDuplicateInitEvent(identifier);
            return identifier;
        }

        // Marking the identifier as running ("4") lets an unInit that arrives midway flip it to
        // interrupted ("3") instead of tearing down a half-built setup.
        InitSateManager.getInstance().setInitState(identifier, "4");

        // The link-monitor adapter is attached to the user config before any channel starts.
        initUserConfig(identifier);

        MessageLog.d(TAG, "init SDk start initSDK  " + identifier + " " + Env.isDebug());

        // This list drives the rest of the method: injectInitServiceImpl registers initializers
        // for im_bc, im_cc and imba only, initNewSDkDependency checks it for im_bc, and
        // initChannel and startReceiveMessage iterate it.
        List<String> channelList = getInitChannelList(identifier);

        //业务方 指定注入不同的channel 各个初始化逻辑
        injectInitServiceImpl(identifier, channelList);

        //monitor 初始化
        MonitorManager.init(new MessageMonitorApplicationImpl(identifier),
                String.valueOf(account.getUserId()));

        // 初始化DataSDK
        initNewSDkDependency(identifier, channelList);

        // 初始化 channel
        initChannel(identifier, channelList);

        //初始化 搜索参数
        SearchConfig searchConfig = new SearchConfig(identifier, channelList);
        // Search parameters are set after every channel's initService has run and before the
        // global services and open-point callbacks.
        searchConfig.init();

        //初始化 注入一些反腐化 等全局实现
        AllServiceInit.init(identifier, channelList);
        // the message tree's modules of the account (folders, tree events)
        ModuleEntry.init(identifier);

        // CMDServiceImpl 初始化
        CmdServiceInit.init();

        //回调 onSDKServiceInjectAfter
        callBackInitProgressOpenPoint(identifier);

        //初始化相关 接受消息状态
        startReceiveMessage(identifier, channelList);
        //设置 init 成功状态
        checkAndSetSuccessInitState(identifier);

        // The elapsed time is computed again for the structured log below, so the two values can
        // differ slightly.
        MessageLog.e(TAG, "initSDK use time is " + (System.currentTimeMillis() - autoInitStartTime) + " " + identifier);

        // Records the total cost with the identifier as a structured log entry.
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0)
                .module(1).point(1005)
                .ext("cost", String.valueOf(System.currentTimeMillis() - autoInitStartTime), "identifier", identifier).build());

        // The same identifier is returned on success and on an interrupted run that was torn down.
        return identifier;
    }

    /**
     * start 是否是中断状态，若中断，则进行，unInit 处理
     * 成功，则进行初始化成功后回调
     *
     * @param identifier
     */
    private void checkAndSetSuccessInitState(String identifier) {
        // State "3" means unInit was called while this init ran. The teardown deferred then
        // happens here, so callers get an uninit callback rather than a success. Any other state
        // is treated as success.
        if (TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "3")) {
            MessageLog.e(TAG, "start is interrupt unit ");
            unInit(identifier);
        } else {
            setInitSuccessState(identifier);
        }
    }

    /**
     * 命中开关的话且初始化状态是开始，表示正在初始化，如果直接unInit，然后收到初始化失败消息
     * 解决方案是 running状态是，切换为 中断状态，等init 方法收到时，进行 unInit，这样上层扔初始化可以收到成功或者失败状态。
     *
     * @param identifier
     */
    @Override
    public void unInit(String identifier) {
        // Exceptions are caught and logged. After a caught exception the closing "unInit success"
        // log still prints, but the early returns inside skip it.
        try {
            MessageLog.e(TAG, "--start unInit " + identifier);

            // With the switch on (config "0"), teardown first checks the state: a running init is
            // only flagged as interrupted, and any state other than success or interrupted ends
            // the call. With it off, teardown always runs.
            if (getInitChangeSwitch()) {

                // Flipping "4" to "3" defers the work to checkAndSetSuccessInitState at the end of
                // the running initSDK. That method calls unInit again, which then finds "3" and
                // proceeds.
                if (TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "4")) {
                    InitSateManager.getInstance().setInitState(identifier, "3");
                    MessageLog.e(TAG, "unInit interrupt is : init is running " + identifier);
                    return;
                }

                String initState = InitSateManager.getInstance().getInitState(identifier);
                // Only "2" and "3" get past this check. For example, the no-login state "1" or an
                // already torn-down "-1" returns here with nothing changed.
                if (!TextUtils.equals(initState, "2") && !TextUtils.equals(initState, "3")) {
                    MessageLog.e(TAG, "unInit  is end  : init is not success " + identifier);
                    return;
                }

            } else {
                MessageLog.e(TAG, "-- unInit Switch open " + identifier);
            }
            //回调 onUnInit
            callBackUnInitOpenPoint(identifier);

            // Open points hear onUnInit first. Then the identifier's conversation cache is emptied
            // and its state set to "-1", before any channel is torn down.
            ConversationCacheManager.getInstance(identifier).clearAll();

            InitSateManager.getInstance().setInitState(identifier, "-1");

            // A missing list means initChannel never stored one, for example because the list was
            // empty, or that a previous unInit already removed it. In that case onUnitSuccess is
            // not fired.
            List<String> unitChannels = identifierChannelMap.get(identifier);
            if (unitChannels == null) {
                String errorInfo = " unInit identifierChannelMap get channelList is null " + identifier + " : " + identifierChannelMap.size() + " " + AccountContainer.getInstance();
                MessageLog.e(TAG, "unInit error is :" + errorInfo);
                return;
            }
            // Each channel's initializer is fetched again from SdkInitContainer. A failure in one
            // channel's unInit is logged and the loop moves on to the next channel.
            for (String channelNamespace : unitChannels) {
                MessageChannelInitializer impService = getInitService(identifier, channelNamespace);
                if (impService == null) {
                    MessageLog.e(TAG, "unInit error is : MessageChannelInitializer impl is null");
                }
                try {
                    impService.unInit();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, " unInit error " + Log.getStackTraceString(e));
                }
            }
            //状态切换 到 清空也状态
            ServiceInitState.getInstance().setState(identifier, false);

            // The map entry is dropped only after ServiceInitState is cleared, and onUnitSuccess
            // fires after that.
            identifierChannelMap.remove(identifier);
            // The dispatcher is optional here; without it teardown finishes silently.
            IInitListener dispatchListener = GlobalContainer.getInstance().get(IInitListener.class);
            if (dispatchListener != null) {
                dispatchListener.onUnitSuccess(identifier);
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, " unInit error " + Log.getStackTraceString(e));
        }
        MessageLog.e(TAG, "unInit success :" + identifier);
    }

    /**
     * 需要加载的 channel Namespace 列表
     *
     * @return
     */
    private List<String> getInitChannelList(String identifier) {
        // The list comes from ChannelHelper per identifier; initSDK computes it once and passes it
        // down.
        return ChannelHelper.getInstance().getInitChannelList(identifier);
    }

    /**
     * 按 channel 初始化各个 MessageChannelInitializer
     *
     * @param identifier
     * @param channelList
     */
    private void initChannel(String identifier, List<String> channelList) {

        // A null or empty list registers nothing, stores no map entry and leaves ServiceInitState
        // unset, so a later unInit stops at its missing-list check.
        if (null == channelList || channelList.isEmpty()) {
            return;
        }

        // The identifier's conversation cache is registered under an empty tag before any
        // channel's initService runs.
        GlobalContainer.getInstance().register(IConversationCache.class, identifier, "",
                ConversationCacheManager.getInstance(identifier));

        // The list is stored before the loop, so unInit can still find it even if a channel below
        // has no initializer.
        identifierChannelMap.put(identifier, channelList);

        for (String namespace : channelList) {
            //初始化 具体 channel 内部逻辑
            MessageChannelInitializer impService = getInitService(identifier, namespace);
            // A channel with no registered initializer throws in debug builds. In release builds
            // it logs and returns, which skips the remaining channels, the ServiceInitState flag
            // and launch monitoring.
            if (impService == null) {
                if (Env.isDebug()) {
                    throw new RuntimeException(" MessageChannelInitializer impl is null" + identifier + " " + namespace);
                } else {
                    MessageLog.e(TAG, " MessageChannelInitializer impl is null " + identifier + " " + namespace);
                    return;
                }
            }
            MessageLog.e(TAG, "channelInitializer initService with " + identifier + " " + namespace);
            impService.initService();
        }
        // The services are marked ready only after every channel's initService has returned.
        ServiceInitState.getInstance().setState(identifier, true);

        //上报启动监控
        monitorLaunch(identifier, channelList);
    }

    /**
     * 初始化新dataSDK 需要依赖
     * 包含 im_bc 时先初始化 DtAccsManager，然后初始化同步 SDK 和 MessageSDK
     *
     * @param identifier
     * @param channelList
     */
    private void initNewSDkDependency(String identifier, List<String> channelList) {
        // Only accounts with im_bc get the ACCS bridge. Its logger routes the four levels into
        // MessageLog under one module tag, and DtAccsManager starts with the "accs-impaas" name
        // before the sync SDK below.
        if (channelList.contains("im_bc")) {
            long startCostTime = System.currentTimeMillis();
            BridgeLogger.setLogger(new Logger() {
                // Every bridge log line is filed under this module tag, and the bridge's own tag
                // is passed on as the second argument.
                private final String ACCS_MODULE = "ACCS_MODULE";

                @Override
                public void d(String tag, String msg) {
                    MessageLog.d(ACCS_MODULE, tag, msg);

                }

                @Override
                public void i(String tag, String msg) {
                    MessageLog.i(ACCS_MODULE, tag, msg);
                }

                @Override
                public void w(String tag, String msg) {
                    MessageLog.w(ACCS_MODULE, tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    MessageLog.e(ACCS_MODULE, tag, msg);
                }
            });
            BridgeLogger.setLevel(2);
            DtAccsManager.getInstance().init(Env.getApplication(), "accs-impaas");
            MessageLog.e(TAG, "DtAccsManager init time is " + (System.currentTimeMillis() - startCostTime));
        }
        // The sync facade starts for every account. Its host callbacks resolve the account type
        // and user id by identifier from AccountContainer at call time, relying on initAccount
        // having stored the account.
        MessageSyncFacade.getInstance().init(new SyncHostApplicationImp(), Env.getApplication(), new ISyncSDK.ISyncHost() {
            @Override
            public int getAccountType(String identifier) {
                return AccountContainer.getInstance().getAccount(identifier).getTargetType();
            }

            @Override
            public String getUserID(String identifier) {
                return String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
            }
        });
        // Runs after the sync facade is initialized and before MessageSDKBizMgr starts the message
        // SDK.
        NewMessageSyncInit.checkSyncSDKReset(identifier);
        MessageSDKBizMgr.getInstance().initMessageSDK(new NewDependencyImpl());
    }

    /**
     * Each adapter method forwards to the LinkMonitorManager for the same identifier, looked up on
     * every call. Of the six methods, monitorError maps to reportError and addMonitorError maps to
     * addErrorNode; the other four keep their names.
     */
    private void initUserConfig(final String identifier) {
        //userconfig 初始化
        UserConfigManger.getInstance(identifier).setLinkMonitorProvider(new ILinkMonitorProvider() {
            @Override
            public void monitorError(MonitorErrorInfo monitorErrorInfo, String s) {
                LinkMonitorManager.getInstance(identifier).reportError(monitorErrorInfo, s);
            }

            @Override
            public void addNodeExtInfo(String s, Map<String, Object> map) {
                LinkMonitorManager.getInstance(identifier).addNodeExtInfo(s, map);
            }

            @Override
            public String addStartNodeIfNotExist(String s, Map<String, Object> map, CountInfo countInfo) {
                return LinkMonitorManager.getInstance(identifier).addStartNodeIfNotExist(s, map, countInfo);
            }

            @Override
            public String addStartNode(String s, Map<String, Object> map, CountInfo countInfo) {
                return LinkMonitorManager.getInstance(identifier).addStartNode(s, map, countInfo);
            }

            @Override
            public void addCompleteNode(String s) {
                LinkMonitorManager.getInstance(identifier).addCompleteNode(s);
            }

            @Override
            public void addMonitorError(String s, MonitorErrorInfo monitorErrorInfo) {
                LinkMonitorManager.getInstance(identifier).addErrorNode(s, monitorErrorInfo);
            }
        });
    }

    /**
     * Commits at most one launch count per channel per identifier per day. A preference keyed like
     * "LaunchMonitorTime#<identifier>#im_cc#New" keeps the last commit time. A stored 0 or a time
     * from yesterday is before today's midnight, so a count is committed and the current time
     * saved; a second launch the same day is skipped.
     */
    private void monitorLaunch(String identifier, List<String> channels) {
        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        for (String channel : channels) {
            // The "#New" suffix goes into both the preference key and the counted name.
            channel = channel + "#New";
            String key = "LaunchMonitorTime#" + identifier + "#" + channel;
            long time = SharedPreferencesUtil.getLongSharedPreference(key, 0);
            if (time < TimeUtil.getCurDay0ClockInMillis()) {
                monitorProvider.commitCount("MessagePlatform", "Launcher",
                        channel, 1.0);
                SharedPreferencesUtil.addLongSharedPreference(key,
                        ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
            }
        }
    }

    /**
     * targetType must parse as an int, and a non-empty user id as a long. Otherwise
     * NumberFormatException propagates out of initSDK before any state is set.
     */
    private AccountProvider initAccount(final UserParam userParam) {

        String targetType = userParam.getTargetType();
        String domain = DingPaasDenpendencyImpl.prefixFromTargetType(targetType);
        MessageLog.e(TAG, "-- domain : " + domain);
        AccountProvider userAccount = null;
        // An empty user id gives an account whose id is -1.
        if (!TextUtils.isEmpty(userParam.getUserId())) {
            userAccount = new AccountProvider(userParam.getUserNick(),
                    Long.parseLong(userParam.getUserId()), Integer.parseInt(targetType), domain);
        } else {
            userAccount = new AccountProvider(userParam.getUserNick(), -1,
                    Integer.parseInt(targetType), domain);
        }
        userAccount.setAvatorUrl(userParam.getAvator());
        // 保存 userId 和 具体的 user 实体信息
        AccountContainer.getInstance().putAccount(userParam.getUserId(), userAccount);
        String identifier = TaoIdentifierProvider.getIdentifier(userParam.getUserId());
        AccountContainer.getInstance().putAccount(identifier, userAccount);
        return userAccount;
    }

    /**
     * Returns what injectInitServiceImpl registered for this identifier and namespace. Callers
     * treat null as "no initializer".
     */
    private MessageChannelInitializer getInitService(String identifier, String channelNamespace) {
        return SdkInitContainer.getInstance().get(MessageChannelInitializer.class, identifier, channelNamespace);
    }

    /**
     * 注册需要加载的 channel 的初始化实现
     * @param identifier
     * @param channelList
     */
    public static void injectInitServiceImpl(String identifier, List<String> channelList) {
        // Registers one initializer per known namespace, each bound to the identifier. Any other
        // namespace in the list gets none, which initChannel then reports.
        if (channelList.contains("im_bc")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_bc", new BCNewChannelInitialize(identifier, "im_bc"));
        }

        if (channelList.contains("im_cc")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_cc", new CCNewChannelInitialize(identifier, "im_cc"));
        }

        if (channelList.contains("imba")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "imba", new ImbaNewChannelInitialize(identifier, "imba"));
        }
    }


    /**
     * An empty identifier is never initialized. The no-login identifier counts as initialized at
     * "1", and every other identifier only at "2".
     */
    public boolean isInit(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }

        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            return TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "1");
        }

        return TextUtils.equals(InitSateManager.getInstance().getInitState(identifier), "2");
    }

    /**
     * 注入全局依赖
     */
    @Override
    public void injectGlobalDependency(Application application,
                                       GlobalConfigInfo configInfo) {
        // Null arguments throw. After one full run, later calls only log and return.
        if (application == null) {
            throw new RuntimeException(" hi brother injectGlobalDependency  application is  null ");
        }
        if (configInfo == null) {
            throw new RuntimeException(" hi brother injectGlobalDependency  configInfo is  null ");
        }
        if (isInjectGlobalDependency) {
            MessageLog.e(TAG, " injected GlobalDependency return ");
            return;
        }
        // The dependency provider is built from the given application and config and injected
        // before any registration below.
        DependencyManager.injectDependency(new DefaultDependencyProviderImpl(new EnvParamsProviderImpl(
                application, configInfo)));
        // Registers the ACCS receiver class under the "amp-sync" service id.
        ACCSManager.registerSerivce(Env.getApplication(), AMP_SYNC_SERVICE_ID, AccsReceiverCallback.class.getName());
        // A single dispatcher serves as the login, init and event listener. unInit,
        // setInitSuccessState, postDuplicateInitEvent and registerListener all reach this same
        // instance.
        GlobalListenerDispatchImpl dispatch = new GlobalListenerDispatchImpl();
        GlobalContainer.getInstance().register(ILoginListener.class, dispatch);
        GlobalContainer.getInstance().register(IInitListener.class, dispatch);
        GlobalContainer.getInstance().register(IEventListener.class, dispatch);
        // the chats' media picker (their album button and the picked images' bitmap cache)
        GlobalContainer.getInstance().register(MediaPicker.class, IMMediaPickService.getInstance());
        // the message cards' template store (the degraded card view and the push preload look it up)
        GlobalContainer.getInstance().register(ITemplateSyncService.class, TemplateSyncManagerV2.Companion.getInstance());
        // the chats' media viewer (the picture gallery's and forwarded messages' images open the interactive detail page)
        DelayInitContainer.getInstance().register(IMediaViewerService.class, "", "", new MediaViewerServiceImpl());
        // the message flow's resource preloader (the data providers' load hook looks it up), which
        // pre-inflates the list's rows for each page of messages
        MessageResProcessorManager.getInstance().putProcessor(new MessageViewPreInflateProcessor());
        // The processor is added before the manager is registered, so anyone who looks up the
        // preload provider sees it already populated.
        GlobalContainer.getInstance().register(IMessageResPreLoadProvider.class, MessageResProcessorManager.getInstance());
        // Set only at the end, so an exception above leaves the flag false and a later call runs
        // the registrations again.
        isInjectGlobalDependency = true;
    }

    /**
     * 配置为 0 时返回 true，此时 unInit 会检查当前初始化状态
     *
     * @return
     */
    public static boolean getInitChangeSwitch() {
        // A missing config value defaults to "0", so unInit's state checks stay on unless the
        // config sets something else.
        return TextUtils.equals(ConfigurableInfoManager.getInstance().
                getConfig("mpm_data_switch", "init_change_switch", "0"), "0");
    }

    /**
     * 回调各个 openpoint 的 onSDKServiceInjectAfter
     */
    private void callBackInitProgressOpenPoint(String identifier) {
        // Each open point is called in turn. A Throwable from one is logged and does not stop the
        // rest or the init.
        List<IInitProgressOpenPoint> pointInstances = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
        if (pointInstances.size() > 0) {
            for (IInitProgressOpenPoint initProgressOpenPoint : pointInstances) {
                try {
                    initProgressOpenPoint.onSDKServiceInjectAfter(identifier);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, "callBackInitProgressOpenPoint error " + e);
                }
            }
        }
    }

    private void callBackUnInitOpenPoint(String identifier) {
        // Same pattern as the init callback, but calls onUnInit; a failing open point does not
        // block teardown.
        List<IInitProgressOpenPoint> pointInstances = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
        if (pointInstances.size() > 0) {
            for (IInitProgressOpenPoint initProgressOpenPoint : pointInstances) {
                try {
                    initProgressOpenPoint.onUnInit(identifier);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, "callBackUnInitOpenPoint error " + e);
                }
            }
        }
    }

    /**
     * 各个 channel 开始接收消息，未登录时跳过
     */
    private void startReceiveMessage(String identifier, List<String> channelList) {
        // The no-login identifier sets up channels but never starts receiving messages.
        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            return;
        }

        // Unlike initChannel, a missing initializer here is skipped and the remaining channels
        // still start.
        for (String nameSpace : channelList) {
            MessageChannelInitializer initImpl = getInitService(identifier, nameSpace);
            if (initImpl == null) {
                MessageLog.e(TAG, " startReceiveMessage MessageChannelInitializer impl is null " + identifier + " " + nameSpace);
                continue;
            }
            initImpl.startReceiveMessage();
        }
    }


    /**
     * 设置初始化成功的回调
     */
    private void setInitSuccessState(String identifier) {

        // "-1" stays only when the identifier is empty.
        String initState = "-1";
        IAccount account = AccountContainer.getInstance().getAccount(identifier);

        // The login callback fires before the state changes, and only when the stored account
        // reports being logged in on im_cc.
        if (account != null && account.isLogin(identifier, "im_cc")) {
            ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
            if (loginListener != null) {
                loginListener.onLoginSuccess("00006", identifier);
            }
        }

        // For example, the no-login identifier becomes "1", "u123" becomes "2", and an empty
        // identifier stays "-1".
        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            initState = "1";
        } else if (!TextUtils.isEmpty(identifier)) {
            initState = "2";
        }

        InitSateManager.getInstance().setInitState(identifier, initState);

        IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
        if (initListener != null) {
            initListener.setInitStatus(identifier, initState);
            // Only the "2" case gets onInitSuccess; a "1" state is reported through setInitStatus
            // alone.
            if (initState == "2") {
                initListener.onInitSuccess(identifier);
            }
        }
    }

    @Override
    public void registerListener(final EventListener eventListener) {
        // Adds the listener to the dispatcher registered by injectGlobalDependency, so that call
        // has to come first.
        GlobalContainer.getInstance().get(IInitListener.class).addEventListener(eventListener);
    }

    /**
     * 重复执行初始化发送重复初始化事件
     *
     * @param identifier
     */
    public void postDuplicateInitEvent(String identifier) {
        // Called when initSDK finds the identifier already at "2"; without a dispatcher the event
        // is dropped.
        IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
        if (initListener != null) {
            initListener.duplicateInitSuccess(identifier);
        }
    }
}
