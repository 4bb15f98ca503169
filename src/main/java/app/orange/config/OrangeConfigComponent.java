/*
 * Sets up the Orange config client and bridges its updates into ConfigManager2. init wires
 * ConfigManager2's event handling first and registers a listener on the lst_config group that
 * posts ConfigUpdatedEvent. It then builds the client configuration from the env mode, app key and
 * app version, initialises Orange and sets the current user id. Caller subscriptions are forwarded
 * to ConfigManager2.addSubscription.
 */
package app.orange.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.account.UserManager;
import app.util3.AppContext;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service.config.ConfigListener;
import app.service2.ConfigObserver;
import app.service3.ServiceManager;
import app.status.IntValue;

import rx.subscriptions.CompositeSubscription;

public class OrangeConfigComponent implements ConfigObserver {

	public static class ConfigUpdatedEvent {
	}

	public CompositeSubscription subscriptions;

	@Override
	public void init(Context context, ServiceConfig config) {
		this.subscriptions = new CompositeSubscription();
		ConfigManager2.getInstance().subscribeToConfigEvents();
		OrangeConfig.getInstance().registerListener(new String[]{"lst_config"},
				new OrangeConfigListenerV1() {
					@Override
					public void onConfigUpdate(String arg1, boolean arg2) {
						// The group name and flag are ignored; ConfigManager2 decides which
						// subscriptions reload.
						EventBus2.globalBehaviorSubject(ConfigUpdatedEvent.class).onNext(new ConfigUpdatedEvent());
					}
				});

		OConfig oConfig = new OConfig.Builder().setEnv(getOrangeEnv(config)).setAppKey(AppContext.appKey).setAppVersion(getAppVersion()).build();
		OrangeConfig.getInstance().init(AppContext.getApplication(), oConfig);
		updateUserId();
		// Status value 3 re-sends the user id; the subscription is kept in the
		// CompositeSubscription created at the start of init.
		subscriptions.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
			@Override
			public void onNext(IntValue value) {
				if (value.value == 3) {
					refreshUserId(OrangeConfigComponent.this);
				}
			}
		}));
	}

	public final void updateUserId() {
		UserManager lstUserManager = ServiceManager.getOrCreate(UserManager.class);
		// Returns silently when the manager or user info is missing, so no user id is set by this
		// call.
		if (lstUserManager != null) {
			UserInfo userInfo = lstUserManager.getUserInfo();
			if (userInfo != null) {
				OrangeConfig.getInstance().setUserId(userInfo.userId);
			}
		}
	}

	@Override
	public void subscribe(String key, final ConfigListener listener) {
		ConfigManager2.getInstance().addSubscription(key, listener);
	}

	public final String getAppVersion() {
		String base = AppContext.getVersionName();
		// Beta builds keep only the text before the first hyphen, e.g. 2.3.1-beta-7 becomes 2.3.1;
		// other names pass through unchanged.
		if (!TextUtils.isEmpty(base) && base.contains("-beta")) {
			return base.split("-")[0];
		}
		return base;
	}

	public final int getOrangeEnv(ServiceConfig config) {
		// Maps the env_mode string onto Orange's ENV ordinal; any unrecognised mode falls back to
		// online.
		if (config.get("env_mode").equals(EnvEnum.ONLINE.getEnvMode())) {
			return OConstant.ENV.ONLINE.ordinal();
		} else if (config.get("env_mode").equals(EnvEnum.PREPARE.getEnvMode())) {
			return OConstant.ENV.PREPARE.ordinal();
		} else if (config.get("env_mode").equals(EnvEnum.TEST.getEnvMode())) {
			return OConstant.ENV.TEST.ordinal();
		} else {
			return OConstant.ENV.ONLINE.ordinal();
		}
	}

	public static void refreshUserId(OrangeConfigComponent target) {
		target.updateUserId();
	}

	@Override
	public void lazyInit() {

	}
}
