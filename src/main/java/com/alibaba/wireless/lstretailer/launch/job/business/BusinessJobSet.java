/*
 * Gathers the app's business start-up steps into one JobSet. The constructor posts thirteen job
 * classes, one for each nested AppStartable, and each job's start(Application) performs a single
 * initialization step. Most steps only touch a singleton, call a registrar or subscribe a
 * listener; MeldeNixJob, RtcImageUploadJob and ConfigServiceJob hold real logic. MeldeNixJob
 * shares state between two parts: its location-event subscriber writes the last coordinates, and
 * its ShelfManager session provider reads them. Both uploader jobs derive their environment from
 * AliConfig.getEnvKey in the same way.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.lst.business.task.OrangeConfigChangeTask;
import com.alibaba.wireless.core.util.TimeLooper;
import com.alibaba.wireless.lst.initengine.job.JobSet;
import com.alibaba.wireless.lst.rtc.RtcImageUploader;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfImageUploader;
import com.alibaba.wireless.lstretailer.profile.ProfileSettingConfig;
import com.alibaba.wireless.lstretailer.task.ProcessFireEventTask;
import com.alibaba.wireless.lstretailer.tools.AliConfig;
import com.alibaba.wireless.service.config.ConfigData;
import com.taobao.android.dm.insight.DmInsight;

import app.location.LocationEvent;
import app.location.LocationHelper;
import app.location.LocationInfo;
import app.home.ProfileMenuBadgeManager;
import app.shelf.repo.ShelfManager;
import app.util3.AppContext;
import app.rx.DefaultErrorSubscriber;
import app.common.retail.event.AppEventBus;
import app.tracking2.PageTracker;
import app.config.OnlineSwitch;
import app.jsbridge.onlineswitch.SwitchManager;
import app.login.listener.LoginSessionHolder;
import app.service2.ConfigObserver;
import app.service.config.ConfigListener;
import app.service3.ServiceManager;
import app.home.startup.CompetingProductionListener;
import app.sync.AccountSyncRegistrar;
import resident.notification.ResidentNotificationController;
import initengine.task.AppStartable;

import java.util.HashMap;

import mtopsdk.mtop.global.SwitchConfig;

public class BusinessJobSet extends JobSet {

    /**
     * Jobs are posted by class, not as instances, and the order of the calls below is the posting
     * order.
     */
    public BusinessJobSet() {
        // 启动计时器
        postJob(TimerJob.class);
        // 加载在线开关
        postJob(OnlineSwitchJob.class);
        // 显示常驻通知
        postJob(ResidentNotificationJob.class);
        // 启动DmInsight
        postJob(DmInsightJob.class);
        // OrangeTaskJob only touches OrangeConfigChangeTask's singleton. CommonJob touches
        // CompetingProductionListener and registers ProcessFireEventTask's config listener.
        postJob(OrangeTaskJob.class);
        postJob(CommonJob.class);
        //初始化订阅事件的监听
        postJob(MyInfoJob.class);
        // 获取买手配置
        postJob(BuyerJob.class);
        // 获取个人设置配置
        postJob(ProfileSettingJob.class);
        // 启动配置服务
        postJob(ConfigServiceJob.class);
        // 店货模块初始化
        postJob(MeldeNixJob.class);
        // 同步账号
        postJob(SyncAccountJob.class);
        // 图片上传
        postJob(RtcImageUploadJob.class);
    }

    /**
     * Delegates entirely to AccountSyncRegistrar, passing the application it was given.
     */
    public static class SyncAccountJob implements AppStartable {
        @Override
        public void start(Application application) {
            AccountSyncRegistrar.registerSync(application);
        }
    }

    /**
     * Initializes ShelfManager for the environment chosen by AliConfig.getEnvKey and gives it
     * sessions built from the latest location. A LocationEvent subscriber keeps that location up
     * to date and also reports each one as a tracking hit.
     */
    public static class MeldeNixJob implements AppStartable {

        /**
         * Only the LocationEvent subscriber writes these fields and only getSession reads them;
         * both stay null until an event arrives while LocationHelper has a non-null last location.
         */
        public String mLatitude;
        public String mLongtitude;

        @Override
        public void start(Application application) {
            ShelfImageUploader.Environment environment = ShelfImageUploader.Environment.ONLINE;
            // Key 1 selects PREPARED, key 2 selects DAILY, and any other key keeps the ONLINE
            // default; for example, key 0 stays ONLINE.
            switch (AliConfig.getEnvKey()) {
                case 1:
                    environment = ShelfImageUploader.Environment.PREPARED;
                    break;
                case 2:
                    environment = ShelfImageUploader.Environment.DAILY;
                    break;
            }

            // The subscription is made before ShelfManager.init, so events published from this
            // point on update the fields that getSession reads.
            AppEventBus.getDefault().subscribe(LocationEvent.class, new DefaultErrorSubscriber<LocationEvent>() {
                @Override
                public void onNext(LocationEvent event) {
                    super.onNext(event);
                    // The event object itself is not read; the coordinates come from
                    // LocationHelper.getLastInfo. A null result returns early, which keeps the
                    // previous coordinates and sends no tracking hit.
                    LocationInfo locationInfo = LocationHelper.getLastInfo();
                    if (locationInfo == null) {
                        return;
                    }

                    mLatitude = locationInfo.getLatitude();
                    mLongtitude = locationInfo.getLongitude();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("latitude", locationInfo.getLatitude());
                    params.put("longitude", locationInfo.getLongitude());
                    // Sends one hit for each usable location event, with a null scene, the control
                    // name lst_app_trace_location_info and the two coordinates as properties.
                    PageTracker.HitBuilder builder = PageTracker.scenes((String) null);
                    builder.controlName("lst_app_trace_location_info");
                    builder.addProperties(params);
                    builder.send();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                }
            });

            // getSession builds a fresh Session on every call from whatever the fields hold at
            // that moment, so a session requested before any location event carries nulls.
            ShelfManager.getInstance().init(application, AliConfig.getAppKey(application), AppContext.getChannel(), environment, new ShelfManager.SessionProvider() {
                @Override
                public ShelfManager.SessionProvider.Session getSession() {
                    // 会话中带上最近一次定位的经纬度
                    ShelfManager.SessionProvider.Session session = new ShelfManager.SessionProvider.Session();
                    session.sessionId = mLatitude;
                    session.userId = mLongtitude;
                    return session;
                }
            });
        }
    }

    /**
     * Uses the same environment mapping as MeldeNixJob, applied to RtcImageUploader's own enum:
     * key 1 gives PREPARED, key 2 gives DAILY, and anything else gives ONLINE. The uploader is
     * then initialized with the application's app key.
     */
    public static class RtcImageUploadJob implements AppStartable {
        @Override
        public void start(Application application) {
            String appKey = AliConfig.getAppKey(application);
            RtcImageUploader.Environment environment = RtcImageUploader.Environment.ONLINE;
            switch (AliConfig.getEnvKey()) {
                case 1:
                    environment = RtcImageUploader.Environment.PREPARED;
                    break;
                case 2:
                    environment = RtcImageUploader.Environment.DAILY;
                    break;
            }
            RtcImageUploader.getInstance().initialize(application, appKey, environment);
        }
    }

    /**
     * Only asks the controller singleton to show the notification; the application argument is not
     * used.
     */
    public static class ResidentNotificationJob implements AppStartable {
        @Override
        public void start(Application application) {
            ResidentNotificationController.getInstance().show();
        }
    }

    public static class OnlineSwitchJob implements AppStartable {
        @Override
        public void start(Application application) {
            // Touches the app.config OnlineSwitch singleton and discards the result. The class
            // registered below has the same simple name, which is why it is written fully
            // qualified.
            OnlineSwitch.getInstance();
            // The online switches (app.jsbridge.onlineswitch) of the Orange group
            // "lst_online_switch", a group name of this build's own (see the README), per user.
            app.jsbridge.onlineswitch.OnlineSwitch.register(application, "lst_online_switch",
                    new SwitchManager.UserIdProvider() {
                        @Override
                        public String getUserId() {
                            // The user id is read on each call rather than captured at
                            // registration, so it reflects the login state at the moment of the
                            // call.
                            return LoginSessionHolder.getInstance().getUserId();
                        }
                    });
        }
    }

    /**
     * Listens for changes to the settings config and maps two of its boolean keys onto the global
     * mtop SPDY and SPDY-SSL switches.
     */
    public static class ConfigServiceJob implements AppStartable {
        @Override
        public void start(Application application) {
            ConfigObserver configService = ServiceManager.getOrCreate(ConfigObserver.class);

            configService.subscribe("settings", new ConfigListener() {
                @Override
                public void onConfigChanged(ConfigData configData) {
                    // Both switches are turned on at the start of every change. As a result, null
                    // config data, a null payload or JSON that parses to null leaves them on
                    // rather than at their previous values.
                    SwitchConfig.getInstance().setGlobalSpdySwitchOpen(true);
                    SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(true);

                    if (configData == null || configData.getData() == null) {
                        return;
                    }

                    JSONObject b = JSON.parseObject(configData.getData());

                    if (b == null) {
                        return;
                    }

                    // Only an explicit false turns a switch off, because a missing key gives null
                    // and !FALSE.equals(null) is true. For example, {"mtop_spdy_enabled":false}
                    // disables SPDY while SSL stays on.
                    boolean mtopSpdy = !Boolean.FALSE.equals(b.getBoolean("mtop_spdy_enabled"));
                    boolean mtopSpdySsl = !Boolean.FALSE.equals(b.getBoolean("mtop_spdy_ssl_enabled"));

                    SwitchConfig.getInstance().setGlobalSpdySwitchOpen(mtopSpdy);
                    SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(mtopSpdySsl);

                }
            });
        }
    }

    public static class ProfileSettingJob implements AppStartable {
        @Override
        public void start(Application application) {
            // The returned config is discarded, so only the effect of calling get() matters here.
            ProfileSettingConfig.get();
        }
    }

    public static class BuyerJob implements AppStartable {

        @Override
        public void start(Application application) {
            // Same pattern as ProfileSettingJob: BuyerEnterConfig.get() is called and its result
            // dropped.
            BuyerEnterConfig.get();
        }
    }

    public static class MyInfoJob implements AppStartable {

        @Override
        public void start(Application application) {
            // Each start call invokes subscribeEvents once on the badge manager singleton.
            ProfileMenuBadgeManager.getInstance().subscribeEvents();
        }
    }

    public static class CommonJob implements AppStartable {

        @Override
        public void start(Application application) {
            CompetingProductionListener.getInstance();
            ProcessFireEventTask.registerConfigListener();
        }
    }

    public static class OrangeTaskJob implements AppStartable {

        @Override
        public void start(Application application) {
            OrangeConfigChangeTask.getInstance();
        }
    }

    public static class DmInsightJob implements AppStartable {

        @Override
        public void start(Application application) {
            // Starts DmInsight through its singleton; the application argument is not used.
            DmInsight.getInstance().start();
        }
    }

    public static class TimerJob implements AppStartable {
        @Override
        public void start(Application application) {
            // startNow is the only call made; the application argument is not used.
            TimeLooper.instance().startNow();
        }
    }

}
