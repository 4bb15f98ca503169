/*
 * Keeps each config subscription in step with the lst_config group. A ConfigUpdatedEvent bumps a
 * global version counter and posts a keyless ConfigChangeEvent, and each ConfigChangeEvent makes
 * updateConfig visit every registered subscription with the counter's current value. A
 * subscription reloads when its recorded version differs and the event key is null or equals its
 * cache key; its listener fires only when the data hash changed. Empty data schedules a keyed
 * retry event five seconds later.
 */
package app.orange.config;

import com.alibaba.wireless.service.config.ConfigData;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.MD5Util;

import app.event2.EventBus2;
import app.log.Logger2;
import app.service.config.ConfigListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.functions.Action1;

public class ConfigManager2 {

	/**
	 * Raised once per Orange update; subscriptions store the value they last handled so one update
	 * is not applied twice.
	 */
	public static AtomicInteger versionCounter = new AtomicInteger();
	/**
	 * Keyed by cache key; adding the same key again replaces the earlier subscription and its
	 * listener.
	 */
	public static Map<String, ConfigSubscription> subscriptions = new ConcurrentHashMap<>();
	public static ConfigManager2 instance = new ConfigManager2();

	public static AtomicInteger getVersionCounter() {
		return versionCounter;
	}

	public static Map getSubscriptions() {
		return subscriptions;
	}

	public static ConfigManager2 getInstance() {
		return instance;
	}

	public void subscribeToConfigEvents() {
		EventBus2.globalBehaviorSubject(OrangeConfigComponent.ConfigUpdatedEvent.class)
				.subscribe(new Action1<OrangeConfigComponent.ConfigUpdatedEvent>() {
					@Override
					public void call(OrangeConfigComponent.ConfigUpdatedEvent configUpdatedEvent) {
						// Incremented before posting, so the change handler below reads the new
						// version.
						ConfigManager2.getVersionCounter().addAndGet(1);
						EventBus2.globalBehaviorSubject(ConfigChangeEvent.class)
								.onNext(new ConfigChangeEvent());
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Logger2.warn("config", "config change does not work", throwable);
					}
				});

		EventBus2.globalBehaviorSubject(ConfigChangeEvent.class)
				.subscribe(new Action1<ConfigChangeEvent>() {

					@Override
					public void call(final ConfigChangeEvent event) {
						Logger2.debug("config",
								"config is changed,curVersion:"
										+ ConfigManager2.getVersionCounter().get());
						// Read once per event, so every subscription in this pass is compared
						// against the same value; e.g. with the counter at 4, a subscription at 3
						// reloads and one at 4 is skipped.
						final int curVersion = ConfigManager2.getVersionCounter().get();
						Observable.from(ConfigManager2.getSubscriptions().values())
								.subscribe(new Action1<ConfigSubscription>() {
									@Override
									public void call(ConfigSubscription subscription) {
										updateConfig(event.key, curVersion, subscription);
									}
								}, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable) {
										Logger2.warn("config", "failed to handle change", throwable);
									}
								});
					}
				});
	}

	public boolean updateConfig(final String key, final int version, final ConfigSubscription subscription) {
		try {
			// already handled this version
			if (subscription.getVersion() == version) {
				return false;
			}
			// a null key means the change applies to every subscription
			if (key == null || key.equals(subscription.getCacheKey())) {
				ConfigData configData = new ConfigData();
				String data = OrangeConfig.getInstance().getConfig("lst_config", subscription.getCacheKey(), "");
				// Empty or missing data counts as a failure: the catch schedules a retry and the
				// version stays unchanged, so the retry passes the version check.
				if (data == null || data.isEmpty()) {
					throw new IllegalArgumentException("empty data");
				}
				String md5 = MD5Util.md5(data);
				Logger2.debug("config", ">>>config changed for key:" + key
						+ ",version(cur:" + subscription.getVersion() + ",to:" + version + ")");
				// The listener fires only on changed content; version and hash are stored either
				// way, so identical data is marked handled without notifying.
				if (!md5.equals(subscription.getMd5())) {
					configData.setData(data);
					subscription.getHandler().onConfigChanged(configData);
				}
				subscription.setVersion(version);
				subscription.setMd5(md5);
				return true;
			}
			return false;
		} catch (Exception ex) {
			// retry the change for this key after a delay
			Observable.just(ex)
				.delay(5, TimeUnit.SECONDS)
				.subscribe(new Action1<Exception>() {
					@Override
					public void call(Exception e) {
						Logger2.debug("config", "retry get config key:" + key);
						// The retry posts a keyed event, so only this subscription is revisited;
						// it repeats every five seconds for as long as the data stays empty.
						EventBus2.globalBehaviorSubject(ConfigChangeEvent.class)
							.onNext(new ConfigChangeEvent(subscription.getCacheKey()));
					}
				});
		}

		// Reached only through the catch path, so a scheduled retry is also reported as true.
		return true;
	}

	public void addSubscription(String key, ConfigListener listener) {
		ConfigManager2.subscriptions.put(key,
				new ConfigSubscription(key, listener));

		// The keyed event attempts an initial load, but updateConfig skips it while the new
		// subscription's version (0 at creation) equals the counter, e.g. before any update has
		// arrived.
		EventBus2.globalBehaviorSubject(ConfigChangeEvent.class)
				.onNext(new ConfigChangeEvent(key));
		Logger2.debug("config", "subscribe config changed for key:" + key);
	}

	public static class ConfigChangeEvent {
		public String key;

		public ConfigChangeEvent() {
		}

		public ConfigChangeEvent(String key) {
			this.key = key;
		}
	}

	/**
	 * Holds per-key state: the version last handled (0 until one is handled) and the MD5 of the
	 * last data seen (null at first, so the first successful load always notifies).
	 */
	public static class ConfigSubscription {
		public String cacheKey;
		public ConfigListener handler;
		public String md5;
		public int version;

		public ConfigSubscription(String cacheKey, ConfigListener handler) {
			this.cacheKey = cacheKey;
			this.handler = handler;
		}

		public String getCacheKey() {
			return this.cacheKey;
		}

		public ConfigListener getHandler() {
			return this.handler;
		}

		public String getMd5() {
			return this.md5;
		}

		public int getVersion() {
			return this.version;
		}

		public String setMd5(String param) {
			this.md5 = param;
			return param;
		}

		public int setVersion(int param) {
			this.version = param;
			return param;
		}
	}
}
