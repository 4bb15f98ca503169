/*
 * Registers the app's service implementations with ServiceManager and runs the config, device,
 * monitor and startup initializers. It then calls ServiceManager.initAll with a ServiceConfig
 * built from the current environment. All registrations come before initAll, so every service
 * listed here is in place when initialisation runs. buildServiceConfig reads AliConfig's env key,
 * the channel, the app key, device ids and, depending on a switch, the login session.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lstretailer.tools.AliConfig;
import com.alibaba.wireless.lstretailer.tools.NetServiceImpl;

import app.orange.config.ConfigService2;
import app.orange.config.OrangeConfigComponent;
import app.orange.config.OrangeConfigProvider;
import app.account.login.LoginServiceImpl;
import app.observable.LoginResultCallback;
import app.observable.ResultCallback;
import app.service2.AppDebugConfig;
import app.service2.ConfigObserver;
import app.service2.DebugConfig2;
import app.services.config.ConfigService;
import app.service2.EmptyServiceMarker;
import app.service2.ImageLoader2;
import app.service2.NavigationService;
import app.service2.NetService2;
import app.service2.StorageService;
import app.payment.AuthLauncher;
import app.auth.RenreVikService;
import app.auth.impl.RenreVikServiceImpl;
import lib.common.framework.biz.env.StartupInitializer;
import app.scan.module.DefaultServiceModule;
import lib.common.framework.biz.setup.ConfigInitializer;
import lib.common.framework.biz.setup.DeviceInitializer;
import lib.common.framework.biz.setup.MonitorInitializer;
import lib.common.framework.biz.setup.VersionUtil;
import app.cachestore.CacheProvider;
import initengine.task.AppStartable;
import app.login.listener.LoginSessionHolder;
import app.pay.alipay.AlipaySupport;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.service.impl.ServiceImpl;
import app.nav.NavigationServiceImpl;
import app.ui.EventTracker;
import app.ui.EventTrackerImpl;
import d.c.f.config.RetryPolicy;
import app.service3.ServiceManager;
import app.log.LogConfig;
import app.image.phenix.PhenixImageLoader;
import app.account.UserManager;
import app.util3.AppContext;
import app.util3.DeviceIdUtil;
import app.speech.asr.AsrService;
import app.speech.asr.SpeechService;
import app.speech.tts.TtsService;
import app.speech.tts.TtsServiceImpl;

import mtopsdk.mtop.global.SwitchConfig;

/**
 * 服务注册
 */
public class ServiceManagerJob implements AppStartable {

    /**
     * Builds a fresh ServiceConfig on each call, and as a side effect also switches the global
     * Mtop SPDY and SPDY-SSL flags off.
     */
    public static ServiceConfig buildServiceConfig() {
        ServiceConfig config = new ServiceConfig();
        config.setTTID(AppContext.getChannel());

		// Env key 1 maps to PREPARE, 2 to TEST, and any other value to ONLINE.
		switch (AliConfig.getEnvKey()) {
			case 1:
		        config.setEnvMode(EnvEnum.PREPARE);
		        break;
			case 2:
				config.setEnvMode(EnvEnum.TEST);
				break;
			default:
				config.setEnvMode(EnvEnum.ONLINE);
				break;
		}
		// env 关闭 spdy
		if (AliConfig.getEnvKey() == 2) {
			config.put("mtopSpdySwitcher", Boolean.toString(false));
		} else {
			config.put("mtopSpdySwitcher", Boolean.valueOf(true).toString());
		}
		// 拼装 appKey
		config.put("app_key", AppContext.getAppKey());
		// 设置全局开关
		SwitchConfig.getInstance().setGlobalSpdySwitchOpen(false);
		SwitchConfig.getInstance().setGlobalSpdySslSwitchOpen(false);

        config.put("PRODUCT_VERSION", VersionUtil.getProductVersion(AppContext.getApplication()));
        // IS_DEBUG follows whether logging is enabled, written as "true" or "false".
        config.put("IS_DEBUG", Boolean.toString(LogConfig.isEnabled()));
	    config.put("IMEI", DeviceIdUtil.getImei(AppContext.getApplication()));
        config.put("IMSI", DeviceIdUtil.getImsi(AppContext.getApplication()));
		// user_id and sid are added only when the "serviceManager_layze_set_sid" switch key is
		// exactly "false". Any other value, including null, leaves the session out of the config.
		if ("false".equals(OnlineSwitch.trigger("serviceManager_layze_set_sid").getKey())) {
			// Values are read from LoginSessionHolder at build time, so they reflect whatever
			// session exists at that moment.
			config.put("user_id", LoginSessionHolder.getInstance().getUserId());
			config.put("sid", LoginSessionHolder.getInstance().getSid());
		}
        return config;
    }

    @Override
    public void start(Application application) {
        OrangeConfigProvider orange = new OrangeConfigProvider();
        ServiceManager.getInstance().register(ConfigService2.class, orange);
        // The same config for the Flutter channel, which finds it under app.services.
        app.services.ServiceManager.getInstance().register(ConfigService.class, orange);
        ServiceManager.getInstance().register(NavigationService.class, new NavigationServiceImpl());
        ServiceManager.getInstance().register(EventTracker.class, new EventTrackerImpl());
        ServiceManager.getInstance().register(ConfigObserver.class, new OrangeConfigComponent());
        ServiceManager.getInstance().register(StorageService.class, new CacheProvider());
        // QueryPickUpStationJob fetches UserManager through ServiceManager.getOrCreate, which
        // finds this LoginServiceImpl when this job has run first.
        ServiceManager.getInstance().register(UserManager.class, new LoginServiceImpl());
        ServiceManager.getInstance().register(ImageLoader2.class, new PhenixImageLoader());
        // One Alipay service under both its names, as TradeModule.inject registers it for app.auth.
        AlipaySupport alipay = new AlipaySupport();
        ServiceManager.getInstance().register(AuthLauncher.class, alipay);
        ServiceManager.getInstance().register(app.auth.AuthLauncher.class, alipay);
		ServiceManager.getInstance().register(RenreVikService.class, new RenreVikServiceImpl());
		ServiceManager.getInstance().register(EmptyServiceMarker.class, new ServiceImpl());
		ServiceManager.getInstance().register(RetryPolicy.class, new DefaultServiceModule());
		ServiceManager.getInstance().register(SpeechService.class, new AsrService());
		ServiceManager.getInstance().register(TtsService.class, new TtsServiceImpl());
        // NetService2 is backed by the object NetServiceImpl.getInitializer returns, not by a new
        // instance.
        ServiceManager.getInstance().register(NetService2.class, NetServiceImpl.getInitializer());
        ServiceManager.getInstance().register(ResultCallback.class, new LoginResultCallback());
        ServiceManager.getInstance().register(DebugConfig2.class, new AppDebugConfig());

		// AliConfig.provide and the four initializers run after all registrations and before
		// initAll. initAll receives a config built at that moment, so switch and session values
		// are read then.
		AliConfig.provide();
        ConfigInitializer.init();
        DeviceInitializer.init();
		MonitorInitializer.init();
		StartupInitializer.init();
        ServiceManager.initAll(AppContext.getApplication(), buildServiceConfig());
    }
}
