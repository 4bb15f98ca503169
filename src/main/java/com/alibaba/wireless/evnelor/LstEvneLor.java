/*
 * Specialises the pop-layer core for this app. The constructor passes three Logger2 instances and
 * a default config to the base class and stores the app key statically. setup wires the
 * application, the app key, the log and tracking adapters and the JS bridge plugins, then sends
 * cached data through AccsEvneLorService and restarts any persisted mock. Config items are
 * accepted or rejected through ConfigValidator, page cleanup is handed to PageCleaner, and the
 * nested plugin answers clipboard, info and alpha-sampling calls from web pages.
 */
package com.alibaba.wireless.evnelor;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.view.ViewGroup;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.info.PopGlobalInfoManager;
import com.alibaba.poplayer.track.AppMonitorManager;
import com.alibaba.poplayer.track.DmInsightManager;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayerconsole.debug.EvneLorDebugManager;
import com.alibaba.poplayerconsole.debug.EvneLorMockManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import app.core.base.poplayer.ConfigValidator;
import app.core.base.poplayer.DefaultPopLayerConfig;
import app.core.base.poplayer.LogAdapter;
import app.core.base.poplayer.Logger2;
import app.core.base.poplayer.PageCleaner;
import app.core.base.poplayer.PopLayerSetup;
import app.core.base.poplayer.SearchParams;
import app.core.base.poplayer.adapter.AppMonitorAdapter;
import app.core.base.poplayer.adapter.DmInsightAdapter;
import app.core.base.poplayer.adapter.UserTrackAdapter;

import org.json.JSONObject;

public class LstEvneLor extends EvneLor {

	public LstEvneLor(SearchParams searchParams, String appKey) {
		super(searchParams,
				new Logger2(2, "android_evnelor"),
				new Logger2(1, "android_evnelor_app"),
				new Logger2(3, "android_evnelor_view"),
				new DefaultPopLayerConfig());

		switchTrackLogMode(true);
		// Static, so setup and getAppKey see the key from the most recently constructed instance.
		LstEvneLor.appKey = appKey;
	}

	public static String appKey;
	public static String getAppKey() {
		return appKey;
	}


	@Override
	public boolean isValidConfig(BaseConfigItem configItem) {
		// A config counts as valid only when ConfigValidator.check returns false.
		return !ConfigValidator.check(configItem);
	}

	@Override
	public void onCurActivityInited() {
		super.onCurActivityInited();
		// Cached data is sent here only after setup has completed; for an activity that already
		// exists during setup, setup sends it itself.
		if (EvneLor.isSetup()) {
			AccsEvneLorService.sendAccsCacheData(EvneLor.getReference().getApp());
		}
	}

	@Override
	public void onPageClean(Activity activity) {
		super.onPageClean(activity);
		PageCleaner.instance().clean(activity);
	}

	@Override
	public void setup(Application app) {
		try {
			// Runs after super.setup. A throwable in any step is logged, and the remaining steps
			// of the same try block are skipped.
			super.setup(app);

			PopLayerSetup.initApplication(app);
			PopLayerSetup.initAppKey(appKey);

			try {
					registerLogAdapter(new LogAdapter());
					UserTrackManager.instance().registerUserTrackAdapter(new UserTrackAdapter());
					AppMonitorManager.instance().registerAppMonitorAdapter(new AppMonitorAdapter());
					DmInsightManager.instance().registerDmInsightAdapter(new DmInsightAdapter());

					// Registers the bridge plugins under the names that page scripts use to call
					// them.
					WVPluginManager.registerPlugin("WVTBEvneLor", WVTBEvneLorPlugin.class,true);
					WVPluginManager.registerPlugin("WVEvneLor", WvEvneLorPlugin.class,true);
					WVPluginManager.registerPlugin("EvneLorWindvaneModule", EvneLorGlobalWVPlugin.class,true);
					WVPluginManager.registerPlugin("WVEvneLorManager", EvneLorDebugManager.class,true);

					// 已有当前Activity时，发送缓存的ACCS数据
					if (EvneLor.getReference().internalGetCurrentActivity()!=null) {
						AccsEvneLorService.sendAccsCacheData(app);
					}

					try{
						// Caught on its own so a mock failure keeps the adapters and plugins
						// already registered. If startMock throws, syncTimeTravelSec is skipped.
						if(PopGlobalInfoManager.instance().isPersistentMocking()){
							EvneLorMockManager.instance().startMock(PopGlobalInfoManager.instance().getPersistentMockData(), true);
						}
						PopGlobalInfoManager.instance().syncTimeTravelSec();
					}catch (Throwable e){
						PopLayerLog.dealException("TBEvneLor.setup.EvneLorMockManager.startMock.error. error=", e);
					}
				} catch (Throwable e){
					PopLayerLog.dealException("tb_evnelor.setup.fail",e);

				}
		} catch (Throwable e) {
			PopLayerLog.dealException("TBEvneLor.setup()", e);
		}
	}


	public static class WVTBEvneLorPlugin extends WVApiPlugin {

		@Override
		public boolean execute(String action, String params, WVCallBackContext callback) {
			try {
				// Returns the first clip item's text as clipboardText, or an empty string when the
				// clip has no items.
				if ("getClipboardContent".equals(action)) {
					ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService("clipboard");

					String content = "";
					if (clipboard.getPrimaryClip().getItemCount() != 0) {
						content = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
					}

					callback.success(new JSONObject().put("clipboardText", content).toString());
					return true;
				} else if ("info".equals(action)) {
					// info always answers with an empty JSON object.
					callback.success(new JSONObject().toString());
					return true;
				} else if ("alphaStatistics".equals(action)) {
					// Samples the drawing cache of the web view's parent at pixel (1, 1) and
					// reports its alpha as a custom hit.
					ViewGroup targetView = (ViewGroup) mWebView.getView().getParent();
					if (targetView != null) {
						targetView.destroyDrawingCache();
						targetView.buildDrawingCache();
						Bitmap drawn = targetView.getDrawingCache();

						// get alpha of rect 1px with center (1, 1)
						int pixel = drawn.getPixel(1, 1);
						// Color.alpha takes the top byte of the ARGB pixel, so 0x80FFFFFF gives
						// 128.
						int alpha = Color.alpha(pixel);
						PopLayerLog.Logi("alpha:" + alpha);



						UTHitBuilders.UTCustomHitBuilder builder =
								new UTHitBuilders.UTCustomHitBuilder("Evnelor_AlphaStatistics");
						builder.setProperty("alpha", alpha + "");
						UTAnalytics.getInstance().getDefaultTracker().send(builder.build());


						callback.success();
						return true;
					} else {
						callback.error("targetView is null");
						return false;
					}
				}
				// Unknown actions report an error and return false. Any throwable does the same
				// after being logged.
				callback.error();
				return false;
			} catch (Throwable t) {
				PopLayerLog.dealException("WVTBEvneLorPlugin.execute.error", t);
			}
			callback.error();
			return false;
		}

	}
}
