package com.alibaba.wireless.lstretailer;

import android.app.Application;
import android.os.SystemClock;

import com.alibaba.wireless.lstretailer.launch.job.business.BusinessJobSet;
import com.alibaba.wireless.lstretailer.launch.job.business.CookieManagerJob;
import com.alibaba.wireless.lstretailer.launch.job.business.CuberInitJob;
import com.alibaba.wireless.lstretailer.launch.job.business.DXTemplatesConfigJob;
import com.alibaba.wireless.lstretailer.launch.job.business.DaldeFenJob;
import com.alibaba.wireless.lstretailer.launch.job.business.EmasJob;
import com.alibaba.wireless.lstretailer.launch.job.business.GarsaVexPluginJob;
import com.alibaba.wireless.lstretailer.launch.job.business.GetPartnerInfoJob;
import com.alibaba.wireless.lstretailer.launch.job.business.IMJob;
import com.alibaba.wireless.lstretailer.launch.job.business.IOPreloadJob;
import com.alibaba.wireless.lstretailer.launch.job.business.InjectDeviceIdToApmMonitorJob;
import com.alibaba.wireless.lstretailer.launch.job.business.LocateJob;
import com.alibaba.wireless.lstretailer.launch.job.business.LogJob;
import com.alibaba.wireless.lstretailer.launch.job.business.LogJobAfterAccs;
import com.alibaba.wireless.lstretailer.launch.job.business.LstPrivacyJob;
import com.alibaba.wireless.lstretailer.launch.job.business.MessageCenterJob;
import com.alibaba.wireless.lstretailer.launch.job.business.StartJobSet2;
import com.alibaba.wireless.lstretailer.launch.job.business.NavJob;
import com.alibaba.wireless.lstretailer.launch.job.business.NetPreJob;
import com.alibaba.wireless.lstretailer.launch.job.business.NetworkJob;
import com.alibaba.wireless.lstretailer.launch.job.business.PhotoInteractJob;
import com.alibaba.wireless.lstretailer.launch.job.business.PrefetchHomeMtopJob;
import com.alibaba.wireless.lstretailer.launch.job.business.ProfileJob;
import com.alibaba.wireless.lstretailer.launch.job.business.SPPreloadJOb;
import com.alibaba.wireless.lstretailer.launch.job.business.ScanCodeJsBridgePluginJob;
import com.alibaba.wireless.lstretailer.launch.job.business.SecondFloorRequestJob;
import com.alibaba.wireless.lstretailer.launch.job.business.ServiceJob;
import com.alibaba.wireless.lstretailer.launch.job.business.SessionCenterJob;
import com.alibaba.wireless.lstretailer.launch.job.business.ShareJob;
import com.alibaba.wireless.lstretailer.launch.job.business.SpeedAliAbtestJob;
import com.alibaba.wireless.lstretailer.launch.job.business.TaoPasswordJob;
import com.alibaba.wireless.lstretailer.launch.job.business.TimerTaskJob;
import com.alibaba.wireless.lstretailer.launch.job.business.UTABtestJob;
import com.alibaba.wireless.lstretailer.launch.job.business.WangwangJob;
import com.alibaba.wireless.lstretailer.launch.job.business.WhitePageMonitorJob;
import com.alibaba.wireless.lstretailer.launch.job.business.WindvaneJob;
import com.alibaba.wireless.lstretailer.launch.job.business.ZendeVioJob;
import com.alibaba.wireless.lstretailer.launch.job.common.AMapShopDelayJob;
import com.alibaba.wireless.lstretailer.launch.job.common.AMapShopPreJob;
import com.alibaba.wireless.lstretailer.launch.job.common.AppEventJob;
import com.alibaba.wireless.lstretailer.launch.job.common.BeaconJob;
import com.alibaba.wireless.lstretailer.launch.job.common.EvnelorJob;
import com.alibaba.wireless.lstretailer.launch.job.common.FlutterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.JSFlutterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.MTOPJob;
import com.alibaba.wireless.lstretailer.launch.job.common.MtopFilterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.OpenPhenixAvfsCacheJob;
import com.alibaba.wireless.lstretailer.launch.job.common.QueryPickUpStationJob;
import com.alibaba.wireless.lstretailer.launch.job.common.RangerJob;
import com.alibaba.wireless.lstretailer.launch.job.common.ReceiverRegisterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.ScreenshotJob;
import com.alibaba.wireless.lstretailer.launch.job.common.SecurityJob;
import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;
import com.alibaba.wireless.lstretailer.launch.job.common.TccHomeTabJob;
import com.alibaba.wireless.lstretailer.launch.job.common.TurboxEventHandlerRegisterJob;
import com.alibaba.wireless.lstretailer.launch.job.common.PEAndAddComponentJob;
import com.alibaba.wireless.lstretailer.launch.job.common.UCHaInitJob;
import com.alibaba.wireless.lstretailer.launch.job.common.UgaAnalyzerJob;
import com.alibaba.wireless.lstretailer.launch.job.common.UoneJob;
import com.alibaba.wireless.lstretailer.launch.job.common.WeexJob;
import com.alibaba.wireless.lstretailer.launch.job.common.YoyoJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.AppConfigJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.AppKeyJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.DebugJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.LstApmMonitor;
import com.alibaba.wireless.lstretailer.launch.job.platform.LstTrackerJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.LstTrackerMonitorJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.WVJSMonitorJob;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TransferMainActivity;

import app.startup.init.AddressInitJob;
import app.startup.init.ContextInitJob;
import app.startup.init.ResourceWarmupJob;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import initengine.log.StartupManager;

/**
 * The program's Application, named in the manifest. It sets AppContext, registers the
 * ActivityTracker that callers ask for the top activity, and hands the launch jobs
 * to the init engine: key jobs run on the main thread in the order posted (the app key before the
 * network sessions that read it), normal and background jobs on workers, delayed jobs after the
 * main screen resumes. The engine holds them all until the user has allowed privacy.
 */
public class MainApplication extends Application {

    public static long sLaunchAt;

    public static MainApplication sInstance;

    public static MainApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sLaunchAt = SystemClock.uptimeMillis();
        AppContext.init(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

        StartupManager.init(this, TransferMainActivity.class, MainActivity.class, false);
        StartupManager.addKeyJobByName(LogJob.class);
        StartupManager.addKeyJobByName(AppKeyJob.class);
        StartupManager.addKeyJobByName(AppConfigJob.class);
        // Page tracking (UT with the app's version, channel and key) before the first page opens;
        // with the "open_track_monitor_job" switch "false" it also sets up the spm check itself.
        StartupManager.addKeyJobByName(LstTrackerJob.class);
        // APM (page load and memory) with the app's key, version and channel, watching the launch.
        StartupManager.addKeyJobByName(LstApmMonitor.class);
        // The privacy consent (the engine runs these jobs only once it is given) goes to the SDKs
        // that wait for it, the location SDK among them, before LocateJob asks for a fix.
        StartupManager.addKeyJobByName(LstPrivacyJob.class);
        // The MTOP environment of this build and the sign-in that MTOP asks for the session.
        StartupManager.addKeyJobByName(MTOPJob.class);
        // Registers the services (NetService2, storage, config, sign-in, Alipay, ...) with the env,
        // channel and app key set above; the jobs after it look them up.
        StartupManager.addKeyJobByName(ServiceManagerJob.class);
        StartupManager.addKeyJobByName(SecurityJob.class);
        StartupManager.addKeyJobByName(ServiceJob.class);
        StartupManager.addKeyJobByName(DebugJob.class);
        StartupManager.addKeyJobByName(SessionCenterJob.class);
        StartupManager.addKeyJobByName(CookieManagerJob.class);
        // Motu, GarsaVex and DAI, in that order.
        StartupManager.addKeyJobByName(StartJobSet2.class);
        // The GarsaVex pages' bridge plugins (IM, IMC, SHARE, NAV, APP, USER, RENREVIK).
        StartupManager.addKeyJobByName(GarsaVexPluginJob.class);
        // The HA crash reporter and its plugins, with the app key, channel and version.
        StartupManager.addKeyJobByName(EmasJob.class);
        // The business jobs in turn: timer, switches, resident notification, config listeners,
        // the shelf module and its image uploads, account sync.
        StartupManager.addKeyJobByName(BusinessJobSet.class);
        // The router: its interceptors and targets (ModuleRegistrar), the nav config and its listeners.
        StartupManager.addKeyJobByName(NavJob.class);
        // The pop layer with its WindVane plugins, a server timestamp, and a config refresh each
        // time the app goes to the background.
        StartupManager.addKeyJobByName(EvnelorJob.class);
        // A/B testing starts synchronously during launch, after the app config it reads.
        StartupManager.addKeyJobByName(UTABtestJob.class);
        StartupManager.addKeyJobByName(MtopFilterJob.class);
        StartupManager.addNormalJobNow(NetPreJob.class);
        // The spm check, the UT data-agent plugin and the tracking options (open_track_monitor_job).
        StartupManager.addNormalJobNow(LstTrackerMonitorJob.class);
        // WindVane once: the cache switch, its SDK, the JS bridge handlers and the pages' plugins.
        StartupManager.addNormalJobNow(WindvaneJob.class);
        StartupManager.addNormalJobNow(NetworkJob.class);
        // One location fix at launch, published as a LocationEvent (the shelf module keeps it).
        StartupManager.addNormalJobNow(LocateJob.class);
        StartupManager.addNormalJobNow(TurboxEventHandlerRegisterJob.class);
        // On a pool thread: the template components "offer" and "barHistory", then the page
        // extensions (PEJob, unless its online switch closes it).
        StartupManager.addNormalJobNow(PEAndAddComponentJob.class);
        // The template configs (MULTI-TPLS resource) that template rows, the search's offers among
        // them, read through TemplateConfigCenter.
        StartupManager.addNormalJobNow(DXTemplatesConfigJob.class);
        StartupManager.addNormalJobNow(UCHaInitJob.class);
        StartupManager.addNormalJobNow(WhitePageMonitorJob.class);
        StartupManager.addNormalJobNow(WVJSMonitorJob.class);
        StartupManager.addNormalJobNow(ScanCodeJsBridgePluginJob.class);
        StartupManager.addNormalJobNow(SpeedAliAbtestJob.class);
        StartupManager.addNormalJobNow(PhotoInteractJob.class);
        StartupManager.addNormalJobNow(ZendeVioJob.class);
        // The "my" tab badge and the profile requests it answers.
        StartupManager.addNormalJobNow(ProfileJob.class);
        // The message centre: a notification for each push, unread counts to the badges.
        StartupManager.addNormalJobNow(MessageCenterJob.class);
        // Fetches the tab config and routes the home screen on sign-in and sign-out.
        StartupManager.addNormalJobNow(TccHomeTabJob.class);
        // Binds a user who signs in to the push channel and tags crash reports with the nick.
        StartupManager.addNormalJobNow(WangwangJob.class);
        // On the account status 3 it asks for the partner (the chat target and IM token) and the
        // feimi service members; on 4 it clears the partner.
        StartupManager.addNormalJobNow(GetPartnerInfoJob.class);
        // Starts the IM (the message SDK, its navigator and bridges) unless the online switch names the device.
        StartupManager.addNormalJobNow(IMJob.class);
        // Tells the open Weex pages when the app goes to the background and comes back.
        StartupManager.addNormalJobNow(AppEventJob.class);
        // The beacon layer: its context, the ttid and the signed-in shop's beacon ids (on the main
        // thread); a user who signs out stops the broadcast.
        StartupManager.addNormalJobNow(BeaconJob.class);
        // The YOYO interaction SDK (page hits it filters go out on the "lst_yoyo" ACCS channel,
        // whose commands AliCallBackService hands back to it).
        StartupManager.addNormalJobNow(YoyoJob.class);
        // Asks for the home page's answer now (on io) and keeps it for the home page.
        StartupManager.addNormalJobNow(PrefetchHomeMtopJob.class);
        // The Columbus survey service and its behaviour engine, fed with foreground, page and click events.
        StartupManager.addNormalJobNow(UoneJob.class);
        // Hands the app's values to the AMap shop SDK (AMAP_SHOP_JOB switch).
        StartupManager.addNormalJobNow(AMapShopPreJob.class);
        StartupManager.addBackgroundJob(SPPreloadJOb.class);
        // Asks for the device id early, with the app key that AppKeyJob (a key job) has set.
        StartupManager.addBackgroundJob(IOPreloadJob.class);
        // Hands the device id (waiting at most 100 ms for it) and the launch values to the APM monitor.
        StartupManager.addBackgroundJob(InjectDeviceIdToApmMonitorJob.class);
        StartupManager.addBackgroundJob(ShareJob.class);
        // Install attribution (UGA) with the app key and channel.
        StartupManager.addBackgroundJob(UgaAnalyzerJob.class);
        StartupManager.addBackgroundJob(FlutterJob.class);
        // Needs NetService2, which ServiceManagerJob (a key job) has registered by now.
        StartupManager.addBackgroundJob(QueryPickUpStationJob.class);
        StartupManager.addBackgroundJob(SecondFloorRequestJob.class);
        StartupManager.addBackgroundJob(OpenPhenixAvfsCacheJob.class);
        // The Weex JS module loader.
        StartupManager.addBackgroundJob(CuberInitJob.class);
        // Weex with the app's modules and components, the JS bridge modules and the privacy bridge.
        StartupManager.addBackgroundJob(WeexJob.class);
        // The JS-Flutter Weex modules and their JS-callback invoker.
        StartupManager.addBackgroundJob(JSFlutterJob.class);
        // The notification-dismiss and install-referrer receivers.
        StartupManager.addBackgroundJob(ReceiverRegisterJob.class);
        StartupManager.addActivityJob(ContextInitJob.class);
        StartupManager.addActivityJob(ResourceWarmupJob.class);
        StartupManager.addActivityJob(AddressInitJob.class);
        StartupManager.addDelayedJob(RangerJob.class);
        StartupManager.addDelayedJob(LogJobAfterAccs.class);
        StartupManager.addDelayedJob(TimerTaskJob.class);
        StartupManager.addDelayedJob(DaldeFenJob.class);
        // Reads the clipboard for a shared password once a page is on top.
        StartupManager.addDelayedJob(TaoPasswordJob.class);
        // Watches for screenshots once the main screen is up.
        StartupManager.addDelayedJob(ScreenshotJob.class);
        // Gives the AMap shop SDK the device id, user id and location it asks for later.
        StartupManager.addDelayedJob(AMapShopDelayJob.class);
        StartupManager.startIfFirstLaunch(sLaunchAt);
    }
}
