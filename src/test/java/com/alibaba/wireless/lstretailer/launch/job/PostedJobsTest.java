package com.alibaba.wireless.lstretailer.launch.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.wireless.lst.msgcenter.MsgCenter;
import com.alipay.antuxsys.mobilerpc.QuestionnaireConfigFacade;
import com.alipay.antuxsys.mobilerpc.result.sdk.QuerySdkQuestDataResultPB;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alibaba.wireless.lst.page.profile.ProfileRespository;
import com.alibaba.wireless.lst.page.profile.data.RedDotEvent;
import com.alibaba.wireless.lstretailer.launch.job.business.LstPrivacyJob;
import com.alibaba.wireless.lstretailer.launch.job.business.MessageCenterJob;
import com.alibaba.wireless.lstretailer.launch.job.business.ProfileJob;
import com.alibaba.wireless.lstretailer.launch.job.business.WangwangJob;
import com.alibaba.wireless.lstretailer.launch.job.common.AppEventJob;
import com.alibaba.wireless.lstretailer.launch.job.common.MTOPJob;
import com.alibaba.wireless.lstretailer.launch.job.common.ReceiverRegisterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.ScreenshotJob;
import com.alibaba.wireless.lstretailer.launch.job.common.TccHomeTabJob;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import app.common.ScreenShotMonitor;
import app.common.ScreenShotUploader;
import app.dynamic.model.LoginEvent;
import app.event2.EventBus2;
import app.timestamp.TimeStampManager;
import app.prefetch.PrefetchManager;
import app.profile.home.MyTabBadge;
import app.rx.DefaultErrorSubscriber;
import app.status.IntValue;
import app.home.ProfileMenuBadgeManager;
import app.home.startup.CompetingProductionListener;
import app.profile.home.MenuStatusEvent;
import com.alibaba.lst.business.task.OrangeConfigChangeTask;
import com.alibaba.lst.business.tracker.CompetingProductionTracker;
import com.alibaba.wireless.lstretailer.task.ProcessFireEventTask;
import com.alibaba.wireless.wangwang.notificationwidget.ResidentNotificationConfig;
import com.taobao.android.dm.insight.DmInsight;
import com.ut.mini.UTTracker;
import java.util.Collections;
import resident.notification.ResidentNotificationController;
import app.ui.ServiceHolder;
import initengine.log.EngineKeys;
import mtopsdk.mtop.intf.Mtop;
import rx.Subscription;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.lst.share.ShareSDK;
import com.alibaba.wireless.lstretailer.TaoPasswordDetector;
import com.alibaba.wireless.lstretailer.launch.job.business.BusinessJobSet;
import com.alibaba.wireless.lstretailer.launch.job.business.NavJob;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lstretailer.launch.job.business.DaldeFenJob;
import com.alibaba.wireless.lstretailer.launch.job.business.EmasJob;
import com.alibaba.wireless.lstretailer.launch.job.business.LocateJob;
import com.alibaba.wireless.lstretailer.launch.job.business.IOPreloadJob;
import com.alibaba.wireless.lstretailer.launch.job.business.LogJob;
import com.alibaba.wireless.lstretailer.launch.job.business.LogJobAfterAccs;
import com.alibaba.wireless.lstretailer.launch.job.business.NetworkJob;
import com.alibaba.wireless.lstretailer.launch.job.business.PhotoInteractJob;
import com.alibaba.wireless.lstretailer.launch.job.business.StartJobSet2;
import com.alibaba.wireless.lstretailer.launch.job.business.ScanCodeJsBridgePluginJob;
import com.alibaba.wireless.lstretailer.launch.job.business.SecondFloorRequestJob;
import com.alibaba.wireless.lstretailer.launch.job.business.ShareJob;
import com.alibaba.wireless.lstretailer.launch.job.business.SpeedAliAbtestJob;
import com.alibaba.wireless.lstretailer.launch.job.business.TimerTaskJob;
import com.alibaba.wireless.lstretailer.launch.job.business.UTABtestJob;
import com.alibaba.wireless.lstretailer.launch.job.business.ZendeVioJob;
import com.alibaba.wireless.lstretailer.launch.job.common.MtopFilterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.OpenPhenixAvfsCacheJob;
import com.alibaba.wireless.lstretailer.launch.job.common.QueryPickUpStationJob;
import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;
import com.alibaba.wireless.lstretailer.launch.job.common.TurboxEventHandlerRegisterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.PEAndAddComponentJob;
import com.alibaba.lst.components.R;
import app.albedor.FragmentSwitchTracker;
import app.albedor.PEActionGroup;
import app.albedor.PEManager;
import app.norsavan.OfferCardView;
import app.norsavan.OfferComponentAdapter;
import app.pelrito.template.ComponentRegistry;
import app.template.view.RenderEngineHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import com.alibaba.wireless.lstretailer.launch.job.common.UCHaInitJob;
import com.alibaba.wireless.lstretailer.launch.job.common.UgaAnalyzerJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.AppConfigJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.WVJSMonitorJob;
import com.alibaba.wireless.lstretailer.tools.NetServiceImpl;
import android.taobao.windvane.jsbridge.WVPluginManager;

import anet.channel.SessionCenter;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Plugin;
import com.alibaba.intl.usergrowth.uga.UgaClient;
import com.amap.api.location.AMapLocationClient;

import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLogInitializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.UserManager;
import app.account.login.LoginServiceImpl;
import app.auth.RenreVikService;
import app.beacon.BeaconBroadcastManager;
import app.beacon.BeaconConfig;
import com.alibaba.lst.lbs.BeaconPOSManager;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lstretailer.launch.job.common.BeaconJob;
import com.alibaba.wireless.lstretailer.launch.job.common.YoyoJob;
import com.alibaba.android.prefetchx.PrefetchX;
import com.alibaba.wireless.aliprivacyext.plugins.ApWeexModule;
import com.alibaba.wireless.aliprivacyext.plugins.ApWindVanePlugin;
import com.alibaba.wireless.lstretailer.launch.job.business.InjectDeviceIdToApmMonitorJob;
import com.alibaba.wireless.lstretailer.launch.job.common.WeexJob;
import com.alibaba.wireless.lstweex.component.FixWXLottieComponent;
import com.alibaba.wireless.weex.module.UserStorageWXModule;
import com.taobao.monitor.APMLauncher;
import com.taobao.monitor.procedure.Header;
import com.taobao.weex.WXSDKEngine;
import mtopsdk.mtop.deviceid.DeviceIDManager;
import com.taobao.accs.ACCSManager;
import app.sdk.SdkContext2;
import app.tracking2.PageListener;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;
import app.auth.impl.RenreVikServiceImpl;
import app.cachestore.CacheProvider;
import app.event2.EventBus2;
import app.location.LocationHelper;
import app.location.LocationInfo;
import app.nav.router.target.HomeNavTarget;
import app.pay.alipay.AlipaySupport;
import app.router.Router;
import app.payment.AuthLauncher;
import app.service.storage.Store;
import app.service2.NetService2;
import app.service2.Services;
import app.service2.StorageService;
import app.service3.ServiceManager;
import app.shelf.repo.ShelfManager;
import app.startup.init.ContextInitJob;
import app.util3.AppContext;
import barcode.tab.BottomTabConfig;
import d.c.f.v0.device.DeviceIdCache;
import daldefen.core.DaldeFen;
import evnelor.eyas.EyasConfigManager;
import initengine.task.AppStartable;
import initengine.task.StartupTask2;
import initengine.task.TaskRegistry;

import com.alibaba.wireless.lstretailer.launch.job.business.PrefetchHomeMtopJob;
import com.alibaba.wireless.lstretailer.launch.job.common.JSFlutterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.UoneJob;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.config.ConfigService;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEvent;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorTask;
import com.alipay.mobile.rapidsurvey.behavior.EventFilter;
import com.mojitox.mxflutter.a_2;
import com.taobao.weex.bridge.JSCallback;
import mtopsdk.mtop.intf.MtopStandIn;
import org.apache.weex.extend.module.MXNativeJSFlutterApp;
import app.util3.MemoryCache;
import app.util3.ThreadPoolHelper;
import app.orange.config.ConfigManager2;
import com.alibaba.wireless.lst.page.profile.amapshop.AMapShopGuideActivity;
import com.alibaba.wireless.lstretailer.launch.job.common.AMapShopDelayJob;
import com.alibaba.wireless.lstretailer.launch.job.common.AMapShopPreJob;
import com.amap.api.location.AMapLocation;
import app.jsbridge.onlineswitch.SwitchManager;
import com.alibaba.wireless.lstretailer.launch.job.business.GetPartnerInfoJob;
import app.chat.launcher.ImManager;
import com.ut.device.UTDevice;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.groupchat.facade.GroupChatFeatureSet;
import com.alibaba.wireless.lstretailer.launch.job.business.IMJob;
import app.chat.messageflow.launcher.export.component.ImChatLayer;
import com.taobao.message.chat.component.mergeforward.MessageListLayer;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.SdkInitManager;
import app.chat.launcher.ImChatService;
import app.chat.launcher.ChatLauncher;
import app.event2.EventBus2;
import app.service2.NetService2;
import app.status.IntValue;
import d.c.f.j0.c.intercept.ImChatInterceptor;
import com.alibaba.lst.business.plugin.BasePlugin;
import com.alibaba.wireless.lst.rtc.LstRtcLiveWvPlugin;
import com.alibaba.wireless.lstretailer.launch.job.business.WindvaneJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.LstTrackerJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.LstTrackerMonitorJob;
import com.ut.mini.module.plugin.IUTPluginForEachDelegate;
import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;
import app.tracking2.SpmEventTracker;
import java.util.Map;
import com.autonavi.bigwasp.sdk.BWHelper;
import com.alibaba.poplayer.EvneLor;
import com.alibaba.wireless.lstretailer.common.LstFaceAdapter;
import com.alibaba.wireless.lstretailer.launch.job.common.EvnelorJob;
import app.nav.router.RouteRegistry;
import app.nav.router.Interceptor2;
import android.app.Activity;
import android.app.Dialog;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.monitor.WVMonitorService;
import android.widget.TextView;
import app.navigation.JsBridgeMonitor;
import app.navigation.MonitorSwitch;
import app.prefetch.PickUpStationTask;
import app.ui.TimerScheduler;
import com.alibaba.wireless.weex.secondfloor.SecondFloorData;
import com.taobao.android.alispeed.AliSpeed;
import com.uc.webview.export.extension.UCCore;
import java.io.File;
import java.net.URL;
import java.util.zip.ZipInputStream;
import java.util.function.BooleanSupplier;
import mtopsdk.mtop.domain.MtopRequest;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import app.ui.dialog.CommonDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramServices;
import uploadserver.UploadServer;
import start.PageLinksTest;
import start.StartTest;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * The jobs that MainApplication posts besides the first ones, each run as the engine runs it; a job
 * counts as run when the engine reports it finished (it does not when start() throws).
 */
@RunWith(RobolectricTestRunner.class)
public class PostedJobsTest {

    private final List<String> finished = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ProgramServices.reset();
        TaskRegistry.tasks.clear();
        ServiceManager.instance = new ServiceManager();
        NetServiceImpl.initializer = null;
        ShelfManager.instance = null;
        UTABTest.configuration = null;
        EyasConfigManager.instance = null;
        DeviceIdCache.instance = null;
        TaskRegistry.setListener(new StartupTask2.TaskListener() {
            @Override
            public void onStart(String name) {
            }

            @Override
            public void onFinish(String name) {
                finished.add(name);
            }
        });
    }

    @After
    public void tearDown() {
        TaskRegistry.tasks.clear();
        TaskRegistry.setListener(null);
        ServiceManager.instance = new ServiceManager();
        NetServiceImpl.initializer = null;
        ShelfManager.instance = null;
        WVPluginManager.unregisterPlugin("SnapCollect");
        AMapLocationClient.updatePrivacyAgree(app, false);
        LocationHelper.lastLocation = null;
        LocationHelper.lastInfo = new LocationInfo();
        AliHaAdapter.getInstance().reset();
        if (UgaClient.instance != null) {
            UgaClient.instance.getUgaAttr().doDestroy();
            UgaClient.instance = null;
        }
        BottomTabConfig.sceneEnabled.clear();
        OrangeConfig.getInstance().putConfigs("lst_barcode_cargo", new HashMap<String, String>());
        OrangeConfig.getInstance().putConfigs(ResidentNotificationConfig.GROUP_NAME, new HashMap<String, String>());
        OrangeConfig.getInstance().putConfigs(CompetingProductionTracker.GROUP, new HashMap<String, String>());
        ShareSDK.unregisterOnShareListener();
        TaoPasswordDetector.lastTextContent = null;
        SwitchManager.instance = null;
    }

    private void run(Class<? extends AppStartable> job) {
        TaskRegistry.getOrCreateTask(job.getSimpleName(), job).startTask(app);
        assertTrue(job.getSimpleName() + " did not finish", finished.contains(job.getSimpleName()));
    }

    @Test
    public void logJobsSetUpTLogThenItsMessageSender() {
        run(AppConfigJob.class);
        run(LogJob.class);
        assertTrue(TLogInitializer.getInstance().initialized);
        assertNotNull(TLogInitializer.getInstance().logUploader);
        run(LogJobAfterAccs.class);
        assertNotNull(TLogInitializer.getInstance().messageSender);
    }

    @Test
    public void abTestJobStartsUtAbTestingForTheAppEnvironment() {
        run(AppConfigJob.class);
        run(UTABtestJob.class);
        assertNotNull(UTABTest.configuration);
        assertEquals(UTABEnvironment.Product, UTABTest.configuration.environment);
    }

    @Test
    public void turboxJobRegistersTheCloseActivityHandler() {
        run(TurboxEventHandlerRegisterJob.class);
        assertNotNull(DXGlobalCenter.getGlobalEventHandlerMap().get(-2764836081945943952L));
    }

    @Test
    public void componentJobRegistersTheOfferCardsThenStartsThePageExtensions() throws Exception {
        ComponentRegistry registry = (ComponentRegistry) RenderEngineHolder.getDefaultEngine();
        try {
            startPageExtensions();
            assertTrue(registry.getFactory("offer") instanceof OfferCardView);
            ComponentViewFactory barHistory = registry.getFactory("barHistory");
            assertTrue(barHistory instanceof OfferComponentAdapter);
            assertNotNull(barHistory.createView(app, null).findViewById(R.id.text_price));
        } finally {
            registry.componentClasses.remove("offer");
            registry.componentClasses.remove("barHistory");
            PEManager.instance = null;
        }
    }

    @Test
    public void aTabsPageExtensionGetsTheResponseOfARequestMadeWhileTheTabShows() throws Exception {
        ComponentRegistry registry = (ComponentRegistry) RenderEngineHolder.getDefaultEngine();
        Map<String, String> savedConfig = OrangeConfig.getInstance().getConfigs("lst_im_config");
        OrangeConfig.getInstance().putConfig("lst_im_config", "lst_pe_filtersV4",
                "[{\"pageName\":\"android.app.Activity.home\",\"action\":{\"type\":\"view\",\"path\":\"pe/home\"},"
                        + "\"filterMtops\":[\"mtop.pe.home.data\"]}]");
        MtopStandIn.put("mtop.pe.home.data", "1.0", "{\"n\":1}");
        ActivityController<Activity> page = null;
        PEManager.instance = null;
        try {
            startPageExtensions();
            page = Robolectric.buildActivity(Activity.class).setup();
            // The tab switch as TabFragment.changeFragment tells it.
            Intent tab = new Intent("com.alibaba.evnelor.EvneLor.action.FRAGMENT_SWITCH");
            tab.putExtra("fragment_name", "home");
            LocalBroadcastManager.getInstance(page.get()).sendBroadcast(tab);
            shadowOf(Looper.getMainLooper()).idle();

            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.pe.home.data");
            request.setVersion("1.0");
            Mtop.instance(app).build(request, null).syncRequest();
            shadowOf(Looper.getMainLooper()).idle();

            PEActionGroup tabActions = null;
            for (Map.Entry<FragmentSwitchTracker.PageInfo2, PEActionGroup> entry : PEManager.instance.actionsByPage.entrySet()) {
                if ("android.app.Activity.home".equals(entry.getKey().pageName)) {
                    tabActions = entry.getValue();
                }
            }
            assertNotNull("no actions for the tab", tabActions);
            assertTrue(tabActions.actions.get(0).responseMaps.containsKey("mtop.pe.home.data"));
            assertTrue(PEManager.instance.mtopBridge.pageKeys.isEmpty());
        } finally {
            if (page != null) {
                page.pause().stop().destroy();
            }
            MtopStandIn.remove("mtop.pe.home.data", "1.0");
            OrangeConfig.getInstance().putConfigs("lst_im_config", savedConfig);
            registry.componentClasses.remove("offer");
            registry.componentClasses.remove("barHistory");
            PEManager.instance = null;
        }
    }

    @Test
    public void startJobSet2RunsItsJobsInTurnAndOneThatFailsDoesNotStopTheOthers() throws Exception {
        com.alibaba.wireless.lst.garsavex.GarsaVex.appContext = null;
        Field motu = com.alibaba.motu.crashreporter.MotuCrashReporter.class.getDeclaredField("crashCaughtListener");
        motu.setAccessible(true);
        motu.set(com.alibaba.motu.crashreporter.MotuCrashReporter.getInstance(), null);
        run(StartJobSet2.class);
        assertTrue(finished.indexOf("MotuJob") < finished.indexOf("DAIJob"));
        // Motu's crash extras, GarsaVex set up for the app, DAI's compute receiver.
        assertNotNull(motu.get(com.alibaba.motu.crashreporter.MotuCrashReporter.getInstance()));
        assertSame(app, com.alibaba.wireless.lst.garsavex.GarsaVex.appContext);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE")));
    }

    /** Runs PEAndAddComponentJob and waits until its PEJob has started the page extensions. */
    private void startPageExtensions() throws InterruptedException {
        run(PEAndAddComponentJob.class);
        long until = System.currentTimeMillis() + 5000;
        while ((PEManager.instance == null || PEManager.instance.mtopBridge == null)
                && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertNotNull("PEJob did not start the page extensions", PEManager.instance.mtopBridge);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void requestJobsFetchTheSecondFloorAndTheSignedInShopsPickUpStation() throws Exception {
        MtopStandIn.reset();
        SecondFloorData.sInstance = new SecondFloorData();
        MtopStandIn.put("mtop.alibaba.lstviot.resource.content.get", "1.0",
                "{\"pullingTitle\":\"下拉进入二楼\",\"secondJumpURL\":\"https://m.shop.example/2f\"}");
        MtopStandIn.put("mtop.wdk.youxuan.address.getPickUpStationByCode", "1.0",
                "{\"result\":[{\"shopId\":\"s1\"},{\"shopId\":\"s2\"}]}");
        run(AppConfigJob.class);
        run(ServiceManagerJob.class);
        Login.signIn("2200000001", "buyer", "sid-1");
        try {
            run(SecondFloorRequestJob.class);
            run(QueryPickUpStationJob.class);
            await(() -> SecondFloorData.getPullingTitle() != null && "s1".equals(PickUpStationTask.getInstance().getShopId()));
            assertEquals("下拉进入二楼", SecondFloorData.getPullingTitle());
            assertEquals("https://m.shop.example/2f", SecondFloorData.getSecondJumpURL());
            assertTrue(MtopStandIn.lastCall("mtop.wdk.youxuan.address.getPickUpStationByCode").data.contains("SG_LST_APPLETS"));
        } finally {
            Login.logout();
            MtopStandIn.reset();
        }
    }

    @Test
    public void mtopFilterJobShowsTheSwitchsDialogWhenAddingToTheCartFailsOnTheAddress() throws Exception {
        String code = "BIZ_ERROR_SERVICE_LST_ADDRESS_INACCURACY";
        SwitchManager.getInstance().appContext = app;
        SwitchManager.getInstance().valueCache.put(code, "{\"confirm\":{\"title\":\"地址不准确\","
                + "\"message\":\"请修改收货地址\",\"actions\":[{\"title\":\"去修改\",\"link\":\"\"}]}}");
        MtopStandIn.putError("mtop.lst.purchase.offer.add", "1.0", code, "address");
        Robolectric.buildActivity(Activity.class).setup();
        try {
            run(MtopFilterJob.class);
            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.lst.purchase.offer.add");
            request.setVersion("1.0");
            Mtop.instance(app).build(request, null).syncRequest();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
            assertEquals("地址不准确", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        } finally {
            MtopStandIn.reset();
        }
    }

    @Test
    public void switchedJobsRunWhileTheirSwitchIsUnset() throws Exception {
        UCCore.coreEvents.clear();
        WVCoreSettings.getInstance().coreEventCallback = null;
        MonitorSwitch.instance = null;
        WVMonitorService.registerJsBridgeMonitor(null);
        AliSpeed.sComponent = null;
        TimerScheduler.getPendingTasks().clear();
        OrangeConfig.getInstance().unregisterListener(TimerScheduler.groupNames);
        try {
            run(UCHaInitJob.class);
            WVCoreSettings.getInstance().coreEventCallback.onUCCorePrepared();
            assertEquals(13, UCCore.coreEvents.get(0)[0]);
            assertEquals(15, UCCore.coreEvents.get(1)[0]);
            run(WVJSMonitorJob.class);
            assertTrue(MonitorSwitch.getInstance().isEnabled());
            assertTrue(WVMonitorService.getJsBridgeMonitor() instanceof JsBridgeMonitor);
            run(SpeedAliAbtestJob.class);
            assertEquals("lstspeed", AliSpeed.sComponent);
            // The timer job follows the timed tasks of the config.
            run(TimerTaskJob.class);
            OrangeConfig.getInstance().putConfig("Group_Name", "timed_task",
                    "[{\"eventId\":\"e1\",\"eventTime\":\"2099-01-01 08:00:00\"},{\"eventId\":\"e2\",\"eventTime\":\"2099-01-02 08:00:00\"}]");
            assertEquals(2, TimerScheduler.getPendingTasks().size());
            assertEquals("e1", TimerScheduler.getPendingTasks().get(0).eventId);
        } finally {
            OrangeConfig.getInstance().unregisterListener(TimerScheduler.groupNames);
            OrangeConfig.getInstance().putConfigs("Group_Name", new HashMap<String, String>());
            TimerScheduler.cancelAllTasks();
            TimerScheduler.getPendingTasks().clear();
        }
    }

    @Test
    public void timerJobFiresADueTaskWhileTheAppIsInTheForeground() throws Exception {
        TimerScheduler.getPendingTasks().clear();
        OrangeConfig.getInstance().unregisterListener(TimerScheduler.groupNames);
        List<ActivityTracker.ForegroundListener> foreground = new ArrayList<>(ActivityTracker.getInstance().listeners);
        int started = ActivityTracker.getInstance().startedCount;
        final List<String> fired = new CopyOnWriteArrayList<>();
        Subscription events = EventBus2.getDefault().subscribe3(TimerScheduler.TaskEvent.class,
                new DefaultErrorSubscriber<TimerScheduler.TaskEvent>() {
                    @Override
                    public void onNext(TimerScheduler.TaskEvent event) {
                        fired.add(event.task.eventId);
                    }
                });
        try {
            run(TimerTaskJob.class);
            // No screen of an earlier test is open: the app is in the background.
            ActivityTracker.getInstance().startedCount = 0;
            String inAMinute = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(
                    TimeStampManager.getInstance(app).getCurrentTime() + 60000));
            OrangeConfig.getInstance().putConfig("Group_Name", "timed_task",
                    "[{\"eventId\":\"e1\",\"eventTime\":\"" + inAMinute + "\"}]");
            // The user opens a screen and keeps it open past the task's time.
            Robolectric.buildActivity(Activity.class).setup();
            ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("e1"), fired);
        } finally {
            events.unsubscribe();
            ActivityTracker.getInstance().listeners.retainAll(foreground);
            ActivityTracker.getInstance().startedCount = started;
            OrangeConfig.getInstance().unregisterListener(TimerScheduler.groupNames);
            OrangeConfig.getInstance().putConfigs("Group_Name", new HashMap<String, String>());
            TimerScheduler.cancelAllTasks();
            TimerScheduler.getPendingTasks().clear();
        }
    }

    @Test
    public void cacheAndAppEventJobsOpenThePhenixCacheAndFollowTheAppGoingToTheBackground() throws Exception {
        run(OpenPhenixAvfsCacheJob.class);
        await(() -> new File(app.getCacheDir(), "phenix_disk").isDirectory());
        int listeners = ActivityTracker.getInstance().listeners.size();
        run(AppEventJob.class);
        ShadowLooper.idleMainLooper();
        assertEquals(listeners + 1, ActivityTracker.getInstance().listeners.size());
    }

    @Test
    public void withHighPrioritySetAPoolJobRunsInTheBackgroundAndItsCallerKeepsItsPriority() throws Exception {
        ThreadPoolHelper.setHighPriority(true);
        try {
            run(OpenPhenixAvfsCacheJob.class);
            assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
            assertEquals(Process.THREAD_PRIORITY_BACKGROUND, (int) ThreadPoolHelper.getExecutor()
                    .submit(() -> Process.getThreadPriority(Process.myTid())).get());
        } finally {
            ThreadPoolHelper.setHighPriority(false);
        }
    }

    @Test
    public void scanAndPhotoJobsRegisterTheirWindVanePlugins() {
        WVPluginManager.unregisterPlugin("Scancode");
        WVPluginManager.unregisterPlugin("WVInteractsdkCamera");
        run(ScanCodeJsBridgePluginJob.class);
        run(PhotoInteractJob.class);
        assertNotNull(WVPluginManager.getPluginInfo("Scancode"));
        assertNotNull(WVPluginManager.getPluginInfo("WVInteractsdkCamera"));
    }

    @Test
    public void contextJobInitsThePopLayerConfig() {
        TaskRegistry.getContextTask(ContextInitJob.class).run(app);
        assertTrue(EyasConfigManager.getInstance().initialized);
        assertEquals(app, EyasConfigManager.getInstance().context);
    }

    @Test
    public void bottomTabJobEnablesTheScenesThatNeedNoCrowdCheck() throws Exception {
        OrangeConfig.getInstance().putConfig("lst_barcode_cargo", "bottom_tab_circle_config",
                "[{\"isCircle\":\"false\",\"scene\":\"scan\"}]");
        run(ZendeVioJob.class);
        for (int i = 0; i < 100 && !BottomTabConfig.sceneEnabled.containsKey("scan"); i++) {
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, BottomTabConfig.sceneEnabled.get("scan"));
    }

    @Test
    public void shareJobRemembersAPasswordTheUserSharesSoTheClipboardCheckSkipsIt() {
        run(ShareJob.class);
        String shared = "\uffe5AbC123\uffe5";
        assertFalse(TaoPasswordDetector.isAlreadyDetected(shared, "text"));
        ShareSDK.getOnShareListener().onSavePassword(shared);
        assertTrue(TaoPasswordDetector.isAlreadyDetected(shared, "text"));
    }

    @Test
    public void theDeviceIdNetworkAndClassCheckJobsStartTheirServices() {
        run(IOPreloadJob.class);
        assertNotNull(DeviceIdCache.getInstance().deviceIdFuture);
        run(NetworkJob.class);
        assertTrue(SessionCenter.getInstance().isInit());
        run(DaldeFenJob.class);
        assertTrue(DaldeFen.getInstance().initialized);
    }

    @Test
    public void classCheckJobsConsumerUploadsTheLoadedClassesToTheUploadServer() throws Exception {
        DaldeFen.getInstance().initialized = false;
        run(DaldeFenJob.class);
        // a check hands the loaded classes to the job's consumer, which zips and uploads their list
        DaldeFen.getInstance().config.getClassConsumer().upload(Collections.singleton(DaldeFenJob.class.getName()));
        ShadowLooper.idleMainLooper();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AusDataUploader");
        String success = logs.get(logs.size() - 1).msg;
        String url = success.substring(success.indexOf("file url: ") + "file url: ".length());
        assertTrue(success, url.startsWith(UploadServer.get().url("files/daldefen/")));
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
            assertEquals("daldefen.txt", zip.getNextEntry().getName());
            assertEquals(DaldeFenJob.class.getName(), new String(zip.readAllBytes()));
        }
    }

    @Test
    public void serviceManagerJobRegistersTheServicesTheOtherJobsLookUp() {
        run(AppConfigJob.class);
        run(ServiceManagerJob.class);
        assertSame(NetServiceImpl.initializer, ServiceManager.get(NetService2.class));
        assertTrue(ServiceManager.get(StorageService.class) instanceof CacheProvider);
        assertTrue(ServiceManager.get(AuthLauncher.class) instanceof AlipaySupport);
        // The web pages' auth calls (app.auth.AuthLauncher) reach the same Alipay service.
        assertSame(ServiceManager.get(AuthLauncher.class), ServiceManager.get(app.auth.AuthLauncher.class));
        assertTrue(ServiceManager.get(RenreVikService.class) instanceof RenreVikServiceImpl);
    }

    @Test
    public void theRegisteredStorageKeepsASerializedCopyOfWhatIsPut() {
        run(ServiceManagerJob.class);
        Store store = Services.getStorageService().getPreferences();
        HashMap<String, Object> value = new HashMap<>();
        value.put("name", "shelf");
        value.put("ids", new ArrayList<>(Arrays.asList(1L, 2L)));
        value.put("size", new int[] {3, 4});
        assertTrue(store.put("k", value));
        HashMap<?, ?> back = (HashMap<?, ?>) store.get("k");
        assertNotSame(value, back);
        assertEquals("shelf", back.get("name"));
        assertEquals(Arrays.asList(1L, 2L), back.get("ids"));
        assertEquals(4, ((int[]) back.get("size"))[1]);
    }

    @Test
    public void businessJobSetRunsItsJobsAndSetsUpTheShelfModule() throws Exception {
        com.alibaba.wireless.core.util.TimeLooper.sInstance = null;
        com.alibaba.wireless.lst.rtc.RtcImageUploader.sInstance = null;
        ConfigManager2.subscriptions.remove("settings");
        ConfigManager2.subscriptions.remove(ProcessFireEventTask.CONFIG_KEY);
        SwitchManager.instance = null;
        // The singletons and Orange listeners an earlier test's start left behind.
        ResidentNotificationController.instance = null;
        ResidentNotificationConfig.sInstance = null;
        OrangeConfigChangeTask.instance = null;
        CompetingProductionListener.instance = null;
        ProfileMenuBadgeManager.sInstance = null;
        DmInsight.getInstance().orangeModuleList.clear();
        com.taobao.orange.ConfigCenter.getInstance().setGlobalListener(null);
        OrangeConfig.getInstance().unregisterListener(new String[] {OrangeConfigChangeTask.GROUP});
        OrangeConfig.getInstance().putConfigs(ResidentNotificationConfig.GROUP_NAME, Collections.singletonMap(ResidentNotificationConfig.KEY_ITEMS,
                "[{\"text\":\"a\",\"icon\":\"file://" + new File("src/main/assets/downbar_home.png").getAbsolutePath() + "\"}]"));
        OrangeConfig.getInstance().putConfig(CompetingProductionTracker.GROUP, CompetingProductionTracker.KEY, app.getPackageName());
        run(ServiceManagerJob.class);
        run(BusinessJobSet.class);
        // SyncAccountJob's sync account, CommonJob's fire_event config listener
        assertEquals(1, android.accounts.AccountManager.get(app).getAccountsByType("com.alibaba.wireless.lstretailer.syncaccounttype").length);
        assertTrue(ConfigManager2.subscriptions.containsKey(ProcessFireEventTask.CONFIG_KEY));
        // An Orange module-version push reaches OrangeTaskJob's event and DmInsightJob's crash-report record
        rx.observers.TestSubscriber<OrangeConfigChangeTask.ConfigUpdateEvent> updates = new rx.observers.TestSubscriber<>();
        EventBus2.getDefault().publishSubject(OrangeConfigChangeTask.ConfigUpdateEvent.class).subscribe(updates);
        OrangeConfig.getInstance().putConfig(OrangeConfigChangeTask.GROUP, "tabbar", "7");
        assertEquals("7", updates.getOnNextEvents().get(0).entity.version);
        assertTrue(DmInsight.getInstance().orangeModuleList.stream().anyMatch(m -> OrangeConfigChangeTask.GROUP.equals(m.nameSpace)));
        // MyInfoJob's menu badge count, CommonJob's competing-app hit on sign-in (IntValue 3)
        EventBus2.getDefault().post(MenuStatusEvent.class, new MenuStatusEvent(2, "HBHQ"));
        EventBus2.getDefault().post(IntValue.class, new IntValue(3));
        ShadowLooper.idleMainLooper();
        assertEquals(2, ProfileMenuBadgeManager.getInstance().getIntValue("HBHQ"));
        assertTrue(UTTracker.getSentEvents().stream().anyMatch(e -> app.getPackageName().equals(e.get("packages"))));
        // ResidentNotificationJob's notification, once its icon has loaded
        await(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(399) != null);
        // TimerJob's tick alarm, OnlineSwitchJob's switches, ConfigServiceJob's settings listener, the image uploader
        assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertSame(app, SwitchManager.getInstance().appContext);
        assertTrue(ConfigManager2.subscriptions.containsKey("settings"));
        assertEquals("lst_rtc", com.alibaba.wireless.lst.rtc.RtcImageUploader.getInstance().bizType);
        assertEquals(app, ShelfManager.getInstance().getContext());
        assertNotNull(WVPluginManager.getPluginInfo("SnapCollect"));
    }

    @Test
    public void navJobRegistersTheRouteThatTakesATabUrlToTheMainScreen() {
        run(ServiceManagerJob.class);
        run(NavJob.class);
        RoutingModel tab = Router.getInstance().matchUri("https://nativetab.m.retail.example/index.html?name=cart");
        tab.sourceContext(app);
        assertTrue(tab.getAction() instanceof HomeNavTarget);
        // HomeTabRouteHandler takes it on its way and posts the tab on the main screen's bus.
        assertNull(Router.getInstance().getInterceptors().intercept(tab));
        EventBus2.unregister("tcc_main_tab");
    }

    @Test
    public void locateJobGivesTheShelfSessionTheFixOfTheLaunch() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(30.25);
        gps.setLongitude(120.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        run(ServiceManagerJob.class);
        run(BusinessJobSet.class);

        run(LocateJob.class);
        ShadowLooper.idleMainLooper();

        ShelfManager.SessionProvider.Session session = ShelfManager.getInstance().sessionProvider.getSession();
        assertEquals("30.25", session.sessionId);
        assertEquals("120.5", session.userId);
    }

    @Test
    public void emasJobStartsTheCrashReporterAndLeavesOutTheRemovedPlugins() {
        AliHaAdapter.getInstance().reset();
        run(EmasJob.class);
        assertTrue(AliHaAdapter.getInstance().isStarted(Plugin.crashreporter));
        assertTrue(AliHaAdapter.getInstance().isStarted(Plugin.bizErrorReporter));
        assertFalse(AliHaAdapter.getInstance().isStarted(Plugin.tlog));
    }

    @Test
    public void ugaJobSetsUpInstallAttributionWithTheAppChannel() {
        String channel = AppContext.getChannel();
        AppContext.setChannel("ch-001");
        try {
            run(UgaAnalyzerJob.class);
            assertEquals("ch-001", UgaClient.getIntance().getUgaAttr().mUgaConfig.channel);
        } finally {
            AppContext.setChannel(channel);
        }
    }

    @Test
    public void profileJobAddsTheMessageCountToTheMyTabBadge() throws Exception {
        java.lang.reflect.Field badge = MyTabBadge.class.getDeclaredField("instance");
        badge.setAccessible(true);
        badge.set(null, null);
        ProfileRespository.instance = null;
        // Earlier tests' badges and their buses go, so only this start's badge answers.
        EventBus2.unregister("Page_LST_my_tab");
        EventBus2.unregister("msg_badge");
        EventBus2.unregister("Page_LST_My_Menu");
        final List<RedDotEvent> tab = new ArrayList<>();
        Subscription subscription = EventBus2.getInstance("Page_LST_my_tab").subscribe3(RedDotEvent.class,
                new DefaultErrorSubscriber<RedDotEvent>() {
                    @Override
                    public void onNext(RedDotEvent event) {
                        tab.add(event);
                    }
                });
        try {
            run(ProfileJob.class);
            EventBus2.getInstance("msg_badge").post(Integer.class, 3);
            ShadowLooper.idleMainLooper();
            boolean three = false;
            for (RedDotEvent event : tab) {
                three |= event.mNum == 3;
            }
            assertTrue(three);
        } finally {
            subscription.unsubscribe();
            badge.set(null, null);
            ProfileRespository.instance = null;
        }
    }

    @Test
    public void messageCenterJobNotifiesAPushAndItsDismissalIsReported() throws Exception {
        TaobaoRegister.dismissed.clear();
        run(MessageCenterJob.class);
        run(ReceiverRegisterJob.class);
        MsgCenter.getInstance().onPushMessage(app,
                "{\"groupMsg\":{\"groupId\":\"g1\",\"title\":\"Sale\",\"content\":\"Today only\",\"messageId\":\"m1\"}}",
                "agoo-1", "ext-1");
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        Notification notification = posted.get(posted.size() - 1);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // a tap opens the home screen that handles the message (AgooMessageHandler), and a later
        // message leaves the earlier notification's own message on it, for a tap and a dismissal
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(TccMainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        MsgCenter.getInstance().onPushMessage(app, "{\"groupMsg\":{\"groupId\":\"g2\",\"messageId\":\"m2\"}}", "agoo-2", "ext-2");
        ShadowLooper.idleMainLooper();
        assertEquals("m1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("messageId"));
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("agoo-1", TaobaoRegister.dismissed.get(TaobaoRegister.dismissed.size() - 1)[0]);
    }

    @Test
    public void screenshotJobPostsALoginEventOnEachScreenshot() {
        ScreenShotUploader.instance = null;
        final List<LoginEvent> events = new ArrayList<>();
        EventBus2.getDefault().subscribe3(LoginEvent.class, new DefaultErrorSubscriber<LoginEvent>() {
            @Override
            public void onNext(LoginEvent event) {
                events.add(event);
            }
        });
        run(ScreenshotJob.class);
        for (ScreenShotMonitor.ScreenShotListener listener : ScreenShotUploader.getInstance().listeners) {
            listener.onScreenShot("/sdcard/Pictures/Screenshots/s.png", null);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
        ScreenShotUploader.instance = null;
    }

    @Test
    public void mtopJobLetsMtopAskTheSignInForTheSession() {
        run(MTOPJob.class);
        IRemoteLogin login = RemoteLogin.getLogin(Mtop.instance(app));
        assertFalse(login.isSessionValid());
        Login.signIn("2200000001", "buyer", "sid-1");
        try {
            assertTrue(login.isSessionValid());
        } finally {
            Login.logout();
        }
    }

    @Test
    public void privacyJobLetsTheLocationSdkStartOnceTheUserAgreed() throws Exception {
        AMapLocationClient.updatePrivacyAgree(app, false);
        app.getSharedPreferences(EngineKeys.PRIVACY_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(EngineKeys.KEY_ALLOW_PRIVACY, true).commit();
        run(LstPrivacyJob.class);
        assertNotNull(new AMapLocationClient(app));
    }

    @Test
    public void wangwangJobBindsTheUserThatSignsInToThePushChannel() throws Exception {
        ACCSClient.init(app, new AccsClientConfig.Builder().setAppKey("24000001").setTag("default").build());
        ServiceHolder.instance = null;
        run(AppConfigJob.class);
        run(ServiceManagerJob.class);
        run(WangwangJob.class);
        Login.signIn("2200000002", "buyer", "sid-2");
        try {
            ShadowLooper.idleMainLooper();
            assertEquals("2200000002", ACCSClient.getAccsClient().boundUser);
        } finally {
            Login.logout();
        }
    }
    @Test
    public void beaconJobHandsTheTtidAndTheSignedInShopsBeaconIdsToTheBeaconLayer() {
        run(AppConfigJob.class);
        run(ServiceManagerJob.class);
        LoginServiceImpl users = (LoginServiceImpl) ServiceManager.getOrCreate(UserManager.class);
        users.userInfo.leadsId = BeaconBroadcastManager.mergeMajorMinor("1201", "3402");
        BeaconPOSManager.setTtid(null);
        try {
            run(BeaconJob.class);
            ShadowLooper.idleMainLooper();
            assertEquals(app, BeaconConfig.appContext);
            assertEquals(AliAppConfig.get().getTTID(app), BeaconPOSManager.getTtid2());
            assertEquals("1201", BeaconBroadcastManager.getMajor());
            assertEquals("3402", BeaconBroadcastManager.getMinor());
        } finally {
            BeaconBroadcastManager.decodeMajorMinor(BeaconBroadcastManager.mergeMajorMinor("57108", "43633"));
            EventBus2.getDefault().removeSubjects(IntValue.class);
        }
    }

    @Test
    public void yoyoJobSendsTheHitsItsFilterNamesOverTheYoyoChannel() throws Exception {
        ACCSClient.init(app, new AccsClientConfig.Builder().setAppKey("24000001").setTag("default").build());
        ACCSManager.sentRequests.clear();
        OrangeConfig.getInstance().putConfig("lst_yoyo", "event_filters", "{\"2101_Page_LST_home_search\":{}}");
        // A fresh tracker: the program's own start may have run this job already.
        PageTracker tracker = PageTracker.instance;
        PageTracker.instance = null;
        List<ActivityTracker.ForegroundListener> foreground = new ArrayList<>(ActivityTracker.getInstance().listeners);
        try {
            run(YoyoJob.class);
            PageTracker.newClickHit("Page_LST_home").setControlName("search").send();
            PageTracker.newClickHit("Page_LST_home").setControlName("banner").send();
            // The config then names the banner alone: the search hit is no longer wanted.
            OrangeConfig.getInstance().putConfig("lst_yoyo", "event_filters", "{\"2101_Page_LST_home_banner\":{}}");
            PageTracker.newClickHit("Page_LST_home").setControlName("search").send();
            PageTracker.newClickHit("Page_LST_home").setControlName("banner").send();
            List<String> keys = new ArrayList<>();
            for (ACCSManager.AccsRequest request : ACCSManager.sentRequests) {
                if ("lst_yoyo".equals(request.serviceId)) {
                    com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSON.parseObject(
                            new String(request.data, java.nio.charset.StandardCharsets.UTF_8));
                    assertEquals(AliAppConfig.get().getAppKey(), body.getString("appKey"));
                    keys.add(body.getString("key"));
                }
            }
            assertEquals(Arrays.asList("Page_LST_home_search", "Page_LST_home_banner"), keys);
        } finally {
            PageTracker.instance = tracker;
            ActivityTracker.getInstance().listeners.retainAll(foreground);
            SdkContext2.instance = new SdkContext2();
            OrangeConfig.getInstance().putConfigs("lst_yoyo", new HashMap<String, String>());
            ACCSManager.sentRequests.clear();
        }
    }

    @Test
    public void tccHomeTabJobSendsAUserWhoSignsOutBackToTheMainScreen() {
        run(AppConfigJob.class);
        run(ServiceManagerJob.class);
        run(TccHomeTabJob.class);
        // No page open yet: the app's own start in an earlier test may have left its screens.
        ActivityTracker tracker = ActivityTracker.instance;
        ActivityTracker.instance = null;
        try {
            EventBus2.getDefault().post(IntValue.class, new IntValue(4));
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertFalse(PrefetchManager.getInstance().isDeepMixEnabled());
        } finally {
            ActivityTracker.instance = tracker;
            EventBus2.getDefault().removeSubjects(IntValue.class);
        }
    }

    @Test
    public void weexJobStartsWeexWithTheAppsModulesAndThePrivacyBridge() {
        WVPluginManager.unregisterPlugin(ApWindVanePlugin.NAME);
        run(WeexJob.class);
        assertTrue(WXSDKEngine.isInitialized());
        assertEquals(UserStorageWXModule.class, WXSDKEngine.getModuleClass("userStorage"));
        assertEquals(FixWXLottieComponent.class, WXSDKEngine.getComponentClass("lottie"));
        assertEquals(ApWeexModule.class, WXSDKEngine.getModuleClass(ApWeexModule.NAME));
        assertNotNull(WVPluginManager.getPluginInfo(ApWindVanePlugin.NAME));
        assertTrue(PrefetchX.getInstance().prepared);
    }

    @Test
    public void apmDeviceIdJobGivesTheMonitorTheDeviceIdAndProcess() {
        APMLauncher.params.clear();
        Header.utdid = null;
        run(InjectDeviceIdToApmMonitorJob.class);
        String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(app, null);
        assertNotNull(deviceId);
        assertEquals(deviceId, Header.utdid);
        assertEquals(deviceId, APMLauncher.params.get("deviceId"));
        assertEquals(app.getPackageName(), APMLauncher.params.get("process"));
        APMLauncher.params.clear();
    }

    @Test
    public void prefetchHomeJobKeepsTheHomeAnswerForTheHomePage() throws Exception {
        MtopStandIn.reset();
        MtopStandIn.put("mtop.1688.lstm.home.index.query", "6.0", "{\"sections\":[\"banner\",\"offers\"]}");
        MemoryCache.getInstance().putValue("homePageMtopResponse", null, true);
        try {
            // A normal job: the key jobs have registered the services (the sign-in it asks) by now.
            run(AppConfigJob.class);
            run(ServiceManagerJob.class);
            run(PrefetchHomeMtopJob.class);
            Object cached = null;
            for (int i = 0; i < 100 && cached == null; i++) {
                Thread.sleep(20);
                cached = MemoryCache.getInstance().getValue("homePageMtopResponse", true);
            }
            org.json.JSONObject value = (org.json.JSONObject) cached;
            assertEquals("true", value.getString("validData"));
            assertEquals("offers", value.getJSONObject("responseData").getJSONArray("sections").getString(1));
        } finally {
            MtopStandIn.reset();
            MemoryCache.getInstance().putValue("homePageMtopResponse", null, true);
        }
    }

    @Test
    public void uoneJobFeedsTheSurveyEngineTheSpmOfEachClick() throws Exception {
        ColumbusService.sInstance = null;
        BehaviorEngine.sInstance = null;
        PageTracker tracker = PageTracker.instance;
        PageTracker.instance = null;
        List<ActivityTracker.ForegroundListener> foreground = new ArrayList<>(ActivityTracker.getInstance().listeners);
        final List<BehaviorEvent> spm = new CopyOnWriteArrayList<>();
        try {
            run(UoneJob.class);
            ShadowLooper.idleMainLooper();
            assertEquals("6.0.12", ColumbusService.getInstance().getAppDataProvider().getProductVersion());
            BehaviorEngine.getInstance().mTasks.put("behavior.spm", new CopyOnWriteArrayList<BehaviorTask>(
                    Arrays.<BehaviorTask>asList(new BehaviorTask() {
                        @Override
                        public EventFilter getEventFilter() {
                            return null;
                        }

                        @Override
                        public boolean onEvent(BehaviorEvent event) {
                            spm.add(event);
                            return true;
                        }
                    })));
            PageTracker.newClickHit("Page_LST_home").setControlName("search")
                    .putProperty("spm-cnt", "a21.home.search.1").send();
            shadowOf(ColumbusWorkThread.getHandler().getLooper()).idle();
            assertEquals(1, spm.size());
            assertEquals("a21.home.search.1", spm.get(0).value);
            assertEquals("clicked", spm.get(0).extObject);
        } finally {
            PageTracker.instance = tracker;
            ActivityTracker.getInstance().listeners.retainAll(foreground);
            ColumbusService.sInstance = null;
            BehaviorEngine.sInstance = null;
        }
    }

    @Test
    public void jsFlutterJobRegistersItsWeexModulesAndHandsDataOnlyToJsCallbacks() {
        run(JSFlutterJob.class);
        assertEquals(MXNativeJSFlutterApp.class, WXSDKEngine.getModuleClass("MXNativeJSFlutterApp"));
        assertTrue(org.apache.weex.extend.module.a.a().inited);
        final List<Object> invoked = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                invoked.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoked.add(data);
            }
        };
        a_2.b().a(callback, "ready");
        a_2.b().a(new Object(), "dropped");
        assertEquals(Arrays.<Object>asList("ready"), invoked);
    }

    @Test
    public void aMapShopJobsDoNothingWhileTheirSwitchIsUnset() {
        BWHelper.getInstance().initApp = null;
        BWHelper.getInstance().initVariable = null;
        SwitchManager.getInstance().appContext = app;
        SwitchManager.getInstance().valueCache.remove("AMAP_SHOP_JOB");
        run(AMapShopPreJob.class);
        run(AMapShopDelayJob.class);
        assertNull(BWHelper.getInstance().initApp);
        assertNull(BWHelper.getInstance().initVariable);
    }

    @Test
    public void aMapShopJobsGiveTheShopSdkTheAppsValuesAndTheLaunchFix() {
        BWHelper.getInstance().initApp = null;
        BWHelper.getInstance().initVariable = null;
        SwitchManager.getInstance().appContext = app;
        SwitchManager.getInstance().valueCache.put("AMAP_SHOP_JOB", "true");
        run(AMapShopPreJob.class);
        run(AMapShopDelayJob.class);
        SwitchManager.getInstance().valueCache.remove("AMAP_SHOP_JOB");
        assertEquals(AMapShopGuideActivity.class, BWHelper.getInstance().initApp.guideClazz());
        assertEquals(AppContext.getVersionName(), BWHelper.getInstance().initApp.appVersion());
        assertEquals("tmall_lst", BWHelper.getInstance().initApp.cpName());
        assertNull(BWHelper.getInstance().initVariable.location());
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        LocationHelper.lastLocation = fix;
        assertEquals(120.5, BWHelper.getInstance().initVariable.location().longitude, 0.0);
        assertEquals(30.25, BWHelper.getInstance().initVariable.location().latitude, 0.0);
        BWHelper.getInstance().initApp = null;
        BWHelper.getInstance().initVariable = null;
    }

    @Test
    public void windvaneJobSetsUpWindVaneOnceWithTheBridgeAndThePagesPlugins() {
        WindvaneJob.sInitFlag.set(false);
        for (String name : new String[]{"LstRtc", "OCR", "CargoOcr", "ShareReplenishList", "Base"}) {
            WVPluginManager.unregisterPlugin(name);
        }
        try {
            run(AppConfigJob.class);
            run(WindvaneJob.class);
            assertEquals(LstRtcLiveWvPlugin.class.getName(), WVPluginManager.getPluginInfo("LstRtc").getClassName());
            assertNotNull(WVPluginManager.getPluginInfo("OCR"));
            assertNotNull(WVPluginManager.getPluginInfo("CargoOcr"));
            assertNotNull(WVPluginManager.getPluginInfo("ShareReplenishList"));
            assertEquals(BasePlugin.class.getName(), WVPluginManager.getPluginInfo("Base").getClassName());
            // A second start (the flag stays set) registers nothing again.
            WVPluginManager.unregisterPlugin("LstRtc");
            new WindvaneJob().start(app);
            assertNull(WVPluginManager.getPluginInfo("LstRtc"));
        } finally {
            WindvaneJob.sInitFlag.set(false);
        }
    }

    @Test
    public void theTrackerReportsTheAppEnteringTheForegroundThenTheBackground() {
        PageTracker tracker = PageTracker.instance;
        PageTracker.instance = null;
        List<ActivityTracker.ForegroundListener> foreground = new ArrayList<>(ActivityTracker.getInstance().listeners);
        // only this test's tracker job listens
        ActivityTracker.getInstance().listeners.clear();
        final List<String> startup = new ArrayList<>();
        try {
            run(AppConfigJob.class);
            run(LstTrackerJob.class);
            run(LstTrackerMonitorJob.class);
            PageTracker.getInstance().addListener(new PageListener() {
                @Override
                public void onHit(PageTracker.HitBuilder builder, d.c.f.e0.pageinfo.PageInfoProvider config) {
                    if (builder.controlName != null && builder.controlName.startsWith("app_startup_")) {
                        startup.add(builder.controlName);
                    }
                }

                @Override
                public void onPageUpdated(PageTracker.PageInfo2 p, d.c.f.e0.pageinfo.PageInfoProvider c, List<String> s) {
                }

                @Override
                public void onPageDisappeared(PageTracker.PageInfo2 p, d.c.f.e0.pageinfo.PageInfoProvider c, List<String> s) {
                }

                @Override
                public void onPageEntered(PageTracker.PageInfo2 p, d.c.f.e0.pageinfo.PageInfoProvider c, List<String> s) {
                }
            });
            // only this test's page is started
            ActivityTracker.getInstance().startedCount = 0;
            Robolectric.buildActivity(Activity.class).setup().pause().stop();
            assertEquals(Arrays.asList("app_startup_enterforeground", "app_startup_enterbackground"), startup);
        } finally {
            PageTracker.instance = tracker;
            ActivityTracker.getInstance().listeners.clear();
            ActivityTracker.getInstance().listeners.addAll(foreground);
        }
    }

    @Test
    public void trackerJobsGiveThePageTrackerItsPageConfigAndTheMonitorItsSpmCheckAndUtPlugin() {
        PageTracker tracker = PageTracker.instance;
        PageTracker.instance = null;
        List<ActivityTracker.ForegroundListener> foreground = new ArrayList<>(ActivityTracker.getInstance().listeners);
        final List<UTPlugin> plugins = new ArrayList<>();
        final List<UTPlugin> before = new ArrayList<>();
        UTPluginMgr.getInstance().forEachPlugin(new IUTPluginForEachDelegate() {
            @Override
            public void onPluginForEach(UTPlugin plugin) {
                before.add(plugin);
            }
        });
        try {
            run(AppConfigJob.class);
            run(LstTrackerJob.class);
            // The switch is unset: the tracker job leaves the spm check to the monitor job.
            assertTrue(PageTracker.getPageConfig(PageTracker.getInstance())
                    instanceof app.base.platform.features.trace.PageInfoProvider);
            assertNotNull(PageTracker.getPageConfig(PageTracker.getInstance()).getPageInfos());
            assertTrue(PageTracker.getInstance().listeners.isEmpty());
            run(LstTrackerMonitorJob.class);
            boolean spmCheck = false;
            for (Object listener : PageTracker.getInstance().listeners) {
                spmCheck |= listener instanceof SpmEventTracker;
            }
            assertTrue(spmCheck);
            UTPluginMgr.getInstance().forEachPlugin(new IUTPluginForEachDelegate() {
                @Override
                public void onPluginForEach(UTPlugin plugin) {
                    if (plugin instanceof LstTrackerJob.DataAgentPlugin && !before.contains(plugin)) {
                        plugins.add(plugin);
                    }
                }
            });
            assertEquals(1, plugins.size());
            Map<String, String> added = UTPluginMgr.getInstance().dispatch("Page_LST_home", 2101, "search", null, null,
                    new HashMap<String, String>());
            assertTrue(added.get("__id__").contains("_" + LstTrackerJob.DataAgentPlugin.sessionId + "_"));
            assertTrue(UTPluginMgr.getInstance().dispatch("Page_LST_home", 2101, "search", null, "__ignore_dai__",
                    new HashMap<String, String>()).isEmpty());
            // With no interceptor rules from Orange, a click still gets the current page id.
            PageTracker.HitBuilder click = PageTracker.newClickHit("Page_LST_home");
            click.setControlName("search");
            click.send2();
            assertNotNull(click.properties.get("_page_id_"));
        } finally {
            for (UTPlugin plugin : plugins) {
                UTPluginMgr.getInstance().unregisterPlugin(plugin);
            }
            PageTracker.instance = tracker;
            ActivityTracker.getInstance().listeners.retainAll(foreground);
        }
    }

    @Test
    public void evnelorJobSetsUpThePopLayerWithItsPluginsAndItsRouteHook() {
        WVPluginManager.unregisterPlugin("WVEvneLor");
        List<ActivityTracker.ForegroundListener> foreground = new ArrayList<>(ActivityTracker.getInstance().listeners);
        List<Interceptor2> interceptors = new ArrayList<>(RouteRegistry.interceptors);
        int rules = Router.getInstance().ruleTable.entries.size();
        // The pop layer reads its saved configs in an AsyncTask: run it here, so that it is done
        // before the reference is forgotten.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            run(EvnelorJob.class);
            assertTrue(EvneLor.isSetup());
            assertNotNull(WVPluginManager.getPluginInfo("WVEvneLor"));
            assertTrue(RouteRegistry.interceptors.get(RouteRegistry.interceptors.size() - 1)
                    instanceof LstFaceAdapter.EvneLorHooker);
        } finally {
            ShadowLooper.idleMainLooper();
            EvneLor.sReference = null;
            ActivityTracker.getInstance().listeners.retainAll(foreground);
            RouteRegistry.interceptors.retainAll(interceptors);
            while (Router.getInstance().ruleTable.entries.size() > rules) {
                Router.getInstance().ruleTable.entries.remove(rules);
                Router.getInstance().ruleTable.actions.remove(rules);
            }
        }
    }

    @Test
    public void partnerJobMakesThePartnerTheChatTargetOnStatus3AndClearsItOn4() throws Exception {
        MtopStandIn.reset();
        ProgramServices.register(app);
        MtopStandIn.put("mtop.alibaba.lstviot.partner.get", "1.0",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"partner\":\"2200000042\"}}");
        MtopStandIn.put("mtop.alibaba.lstviot.resource.content.get", "1.0",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"feimi\":[{\"userId\":\"2200000043\",\"avatar\":\"f.png\"}]}}");
        ImManager.instance = null;
        ImChatInterceptor.chatTargetId = null;
        try {
            run(GetPartnerInfoJob.class);
            EventBus2.getDefault().post(IntValue.class, new IntValue(3));
            for (int i = 0; i < 100 && !(ImManager.getInstance().getToken() != null
                    && ImManager.getInstance().hasMember("2200000043")); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("2200000042", ImManager.getInstance().getToken());
            assertEquals("2200000042", ImChatInterceptor.chatTargetId);
            assertEquals("f.png", ImManager.getInstance().findMember("2200000043").avatar);
            EventBus2.getDefault().post(IntValue.class, new IntValue(4));
            ShadowLooper.idleMainLooper();
            assertNull(ImManager.getInstance().getToken());
            assertNull(ImChatInterceptor.chatTargetId);
        } finally {
            EventBus2.getDefault().removeSubjects(IntValue.class);
            MtopStandIn.reset();
            ImManager.instance = null;
            ImChatInterceptor.chatTargetId = null;
        }
    }

    @Test
    public void uoneJobAsksForTheSurveyConfigOfAUserSignedInAtLaunchOnTheFirstPageResume() throws Exception {
        ColumbusService.sInstance = null;
        ConfigService.instance = null;
        ConfigService.mLastLoadTime = 0;
        BehaviorEngine.sInstance = null;
        final List<String> asked = new CopyOnWriteArrayList<>();
        RpcFactory.register(QuestionnaireConfigFacade.class, request -> {
            asked.add(request.userId);
            return new QuerySdkQuestDataResultPB();
        });
        Login.signIn("2200000007", "buyer", "sid-7");
        try {
            run(UoneJob.class);
            shadowOf(ColumbusWorkThread.getHandler().getLooper()).idle();
            // The launcher, the first page, resumes.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(com.alibaba.wireless.lstretailer.main.tcc.TransferMainActivity.class, launch).setup();
            for (int i = 0; i < 100 && asked.isEmpty(); i++) {
                shadowOf(ColumbusWorkThread.getHandler().getLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(Arrays.asList("2200000007"), asked);
        } finally {
            Login.logout();
            RpcFactory.register(QuestionnaireConfigFacade.class, null);
            ColumbusService.sInstance = null;
            ConfigService.instance = null;
            ConfigService.mLastLoadTime = 0;
            BehaviorEngine.sInstance = null;
        }
    }

    /**
     * IMJob: a device the IM_SWITCH_FOR_DEVICE_ID switch names skips the IM start; any other device
     * starts the message SDK, which refuses a start without the app key (the SecurityGuard stand-in
     * has none), so the job stops before the IM components and the IM navigator are registered.
     */
    @Test
    public void imJobSkipsTheImOnADeviceTheSwitchNamesAndElseStopsWithoutTheAppKey() {
        // an earlier test's component register leaves its components in the pool, and an earlier
        // launch its app key
        ClassPool.instance().removeAll();
        AliAppConfig.get().setAppKey(null);
        ChatLauncher.instance = null;
        ImChatService.instance = null;
        ImManager.instance = null;
        try {
            SwitchManager.getInstance().appContext = app;
            SwitchManager.getInstance().valueCache.put("IM_SWITCH_FOR_DEVICE_ID", UTDevice.getUtdid(app));
            run(IMJob.class);
            assertNull(ChatLauncher.instance);

            SwitchManager.instance = null;
            TaskRegistry.tasks.clear();
            finished.clear();
            TaskRegistry.getOrCreateTask("IMJob", IMJob.class).startTask(app);
            assertFalse(finished.contains("IMJob"));
            assertSame(app, ChatLauncher.getInstance().application);
            assertNull(ImChatService.getInstance().getNavigator());
            assertNull(ClassPool.instance().get("layer.message.chat.lstimchat"));
        } finally {
            ChatLauncher.instance = null;
            ImChatService.instance = null;
            ImManager.instance = null;
            ClassPool.instance().removeAll();
        }
    }

    /**
     * IMJob with the app key: the message SDK takes its dependencies and the job registers the IM
     * launcher's components, the chat's basic card package (message flow, input, text views, list
     * layer) that the chat page configs name, and the IM navigator.
     */
    @Test
    public void imJobWithTheAppKeyRegistersTheChatComponentsAndTheNavigator() throws Exception {
        ClassPool.instance().removeAll();
        extensions = new HashSet<>(ComponentExtensionManager.instance().mExtensions.keySet());
        defaults = new HashSet<>(ComponentExtensionManager.instance().mDefaultsMapping.keySet());
        run(AppConfigJob.class);
        run(ServiceManagerJob.class);
        AliAppConfig.get().setAppKey("24000001");
        ChatLauncher.instance = null;
        ImChatService.instance = null;
        ImManager.instance = null;
        try {
            run(IMJob.class);
            assertSame(ImChatLayer.class, ClassPool.instance().get("layer.message.chat.lstimchat"));
            assertSame(MessageFlowComponent.class, ClassPool.instance().get("component.message.chat.flow"));
            assertSame(MessageListLayer.class, ClassPool.instance().get("layer.message.list.chat"));
            // the page layers and the group chat's feature set that the page configs name
            assertSame(CommonLayer.class, ClassPool.instance().get("layer.key.base.common"));
            assertTrue(ComponentExtensionManager.instance().getExtension("extension.message.chat.CCGroupSet") instanceof GroupChatFeatureSet);
            // the basic card package's item names: a template message (503) shows in the template card
            MessageVO template = new MessageVO();
            template.msgType = 503;
            assertEquals("component.message.flowItem.template", ComponentMapping.getItemName(template));
            assertNotNull(ImChatService.getInstance().getNavigator());
        } finally {
            undoImJob();
        }
    }

    private static Set<String> extensions;
    private static Set<String> defaults;
    private static com.taobao.message.kit.provider.EnvParamsProvider env;

    /** The program's start with the app key (the SecurityGuard stand-in's), with which IMJob starts the IM. */
    public static void startWithTheAppKey() throws InterruptedException {
        new PageLinksTest().reset();
        ClassPool.instance().removeAll();
        extensions = new HashSet<>(ComponentExtensionManager.instance().mExtensions.keySet());
        defaults = new HashSet<>(ComponentExtensionManager.instance().mDefaultsMapping.keySet());
        env = com.taobao.message.kit.ConfigManager.getInstance().getEnvParamsProvider();
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).getStaticDataStoreComp().putAppKey(0, "24000001");
        StartTest.startLaunchJobs();
    }

    /** Takes back what IMJob's start with the app key registered. */
    public static void undoImJob() throws ReflectiveOperationException {
        ComponentMapping.clear();
        ActionRuleManager.getInstance().mParsers.clear();
        // the module's converters stand in the converter registry's static lists
        Field types = MessageViewConverter.class.getDeclaredField("sTypeConverters");
        Field advs = MessageViewConverter.class.getDeclaredField("sAdvConverters");
        types.setAccessible(true);
        advs.setAccessible(true);
        ((Map<?, ?>) types.get(null)).clear();
        ((List<?>) advs.get(null)).clear();
        ComponentExtensionManager.instance().mExtensions.keySet().retainAll(extensions);
        ComponentExtensionManager.instance().mDefaultsMapping.keySet().retainAll(defaults);
        AliAppConfig.get().setAppKey(null);
        SdkInitManager.isInjectGlobalDependency = false;
        SdkInitManager.instance = null;
        MsgSdkAPI.instance = null;
        EventBus2.getDefault().removeSubjects(IntValue.class);
        WVPluginManager.unregisterPlugin("LSTMemoryCache");
        WVPluginManager.unregisterPlugin("LSTIM");
        ChatLauncher.instance = null;
        ImChatService.instance = null;
        ImManager.instance = null;
        ClassPool.instance().removeAll();
        // the SDK's environment (its application), the rows the chat inflated ahead, the UGA client
        com.taobao.message.kit.ConfigManager.getInstance().setEnvParamsProvider(env);
        MessageViewRenderPool.configCallback = null;
        MessageViewRenderPool.nameToTypeMap.clear();
        MessageViewRenderPool.viewPool.clear();
        MessageViewRenderPool.layoutIdPool.clear();
        if (UgaClient.instance != null) {
            UgaClient.instance.getUgaAttr().doDestroy();
            UgaClient.instance = null;
        }
    }
}
