/*
 * Hosts a pop-layer as a web view. init parses the config item's JSON params, reads url, may strip
 * a wh_weex query parameter behind an online switch, asks the subclass for a web view through
 * buildWebView, installs it with setWebView, and then applies hardware acceleration, modal
 * threshold and the close button. onViewAdded later loads the url with the event param appended
 * after '#'. Pause, resume and events are forwarded to the inner view, and destroyView tears it
 * down on the main thread. The webViewAttachable flag is shared between teardown and setWebView,
 * so a view installed after destruction is never added to the layout.
 */
package com.alibaba.wireless.evnelor;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.poplayer.factory.PLViewInfo;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.factory.view.base.debug.DebugUtil;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.PopLayerSharedPrererence;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import evnelor.web.EvneLorWebViewHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

@PLViewInfo(type = "webview",isDefaultType=true)
public abstract class LstBaseEvneLorWebView extends PopLayerBaseView<IWVWebView,HuDongPopRequest> {

	public final static String TAG = LstBaseEvneLorWebView.class.getSimpleName();
	/**
	 * Page address read from the config params in init; the wh_weex switch may rewrite it, and
	 * onViewAdded loads it.
	 */
	public String url;
	// 销毁后置为false，之后不再添加webview
	public boolean webViewAttachable = true;

	public LstBaseEvneLorWebView(Context context) {
		super(context);
	}


	/**
	 * Called from init after url is set; returning null ends init before any web view is installed
	 * or the request is stored.
	 */
	public abstract IWVWebView buildWebView(Context context);

	private void setWebView(IWVWebView mInnerView) {
		// Passing the view that is already installed does nothing.
		if(mInnerView == this.mInnerView) return;

		/**
		 * 客户端指定UA前缀
		 */
		String userAgent = String.format("javascript:(function () {" +
				"Object.defineProperty(window,'_ua_evneLor',{value:%s});" +
				"}());", String.format("\"%s/%s\"", "EvneLor", EvneLor.getReference().getVersion()
		));
		// Runs a javascript: URL on the new view that defines a read-only window._ua_evneLor
		// holding "EvneLor/<version>". This happens before the view is set up or attached.
		mInnerView.loadUrl(userAgent);

		// When a view is being replaced, its close button is removed and the old view is detached
		// first, so only one web view stays a child.
		if(this.mInnerView != null){
			removeCloseButton();
			removeView((View) this.mInnerView);
		}
		super.mInnerView = mInnerView;

		try {
			// The cast means that for any other subclass this call throws; the throwable is logged
			// and the view is not added.
			EvneLorWebViewHelper.setupWebView(this.getContext(), (LstEvnelorWebView) this);
			// This is false once destroyWebView has run, so a late-built view becomes mInnerView
			// but is never added to the layout.
			if(webViewAttachable){
				this.addView((View) mInnerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}else{
				PopLayerLog.Loge("EvneLorWebView try add webview, WebView had destroyed,url:" + this.url);
			}
		} catch (Throwable e) {
			PopLayerLog.dealException("EvneLorWebView.addView error", e);
		}
		PopLayerLog.Logi("%s.setWebView.success",TAG);
	}

	/**
	 * Must run on the main thread, which destroyView ensures. It blanks the page and turns off
	 * JavaScript before detaching, and only WVUCWebView instances get destroy() called.
	 */
	public final void destroyWebView() {
		try {
			if (mInnerView != null ) {
				mInnerView.loadUrl("about:blank");
				if (mInnerView instanceof WVWebView) {
					((WVWebView)mInnerView).getSettings().setJavaScriptEnabled(false);
				}
				if(mInnerView instanceof WVUCWebView){
					((WVUCWebView)mInnerView).getSettings().setJavaScriptEnabled(false);
				}
				if(((View)mInnerView).getParent()!=null) {
					removeView((View) mInnerView);
				}
				if(mInnerView instanceof WVUCWebView) {
					((WVUCWebView)mInnerView).destroy();
				}
				destroy();
				mInnerView = null;
			}
			// Clears the request's link back to this layer even when no web view was built. Any
			// throwable in these steps is logged, not rethrown.
			mPopRequest.setLayer(null);
			mPopRequest = null;
			PopLayerLog.Logi("%s.destroyView.success",TAG);
		}catch (Throwable e){
			PopLayerLog.dealException(TAG + ".removeMeOnMainThread", e);
		} finally {
			// Set in finally so the flag flips even when teardown throws, which blocks later
			// attaches in setWebView.
			webViewAttachable = false;
		}
	}

	@Override
	public void destroyView() {
		super.destroyView();
		// Compares thread ids to detect the main thread. From any other thread, teardown is posted
		// to this view's message queue.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			destroyWebView();
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					destroyWebView();
				}
			});
		}
	}

	/**
	 * 显示更多信息。供调试使用
	 */
	@Override
	public SpannableStringBuilder getInfo() {
		// Builds debug rows. If any step throws, an Error row is appended after the rows already
		// added.
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		try {
			final BaseConfigItem configItem = this.getPopRequest().getConfigItem();
			DebugUtil.addInfo(ssb, "UUID", configItem.uuid, null,
					new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							// Tapping the UUID row opens a dialog over the application context
							// showing the full config item, so it uses a system-alert window type
							// instead of an activity window.
							AlertDialog dialog1 = new AlertDialog.Builder(getContext().getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT)
									.setMessage(configItem.toString())
									.setTitle(String.format("Configuration Item for %s", configItem.uuid))
									.create();
							dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							dialog1.show();
						}
					});
			DebugUtil.addInfo(ssb, "PopTimes", "" + PopLayerSharedPrererence.getPopCountsFor(configItem.uuid,-1), null,
					null);
			if (this.getWebView() != null)
				DebugUtil.addInfo(ssb, "URL", this.getWebView().getUrl(), null, null);

			DebugUtil.addInfo(ssb, "Event", this.getPopRequest().getEvent().toString(), null, null);
			// Shows the threshold as a fraction and as a raw value; for example, a penetrate alpha
			// of 128 prints 0.50/128.
			DebugUtil.addInfo(ssb, "ModalThreshold", String.format("%.2f", (float) this.getPenetrateAlpha() / 255) + "/" + this.getPenetrateAlpha(), null, null);

		} catch (Throwable e) {
			DebugUtil.addInfo(ssb, "Error", "getInfo Error", null, null);
		}


		return ssb;
	}

	/**
	 * 得到内部封装的webview
	 */
	public IWVWebView getWebView() {
		return mInnerView;
	}

	public boolean isUseNativeWebkit(){
		// True only when the marker text appears anywhere in url. buildWebView reads it, so url
		// must be set first, as init does.
		return !TextUtils.isEmpty(url) && url.contains("evnelor_force_use_native_webkit");
	}

	/**
	 * 加载URL，事件参数附加在#之后
	 */
	public void loadUrl(Context context, String url) {
		// Does nothing when no web view exists or url is empty. It needs the pop request, which
		// init sets last.
		if (this.getWebView() != null && !TextUtils.isEmpty(url)) {
			String aUrl = url.trim();
			String eventParam = this.getPopRequest().getEvent().param;

			try {
				// The event param is URL-encoded and appended as a fragment, so p.html with param
				// a=1 becomes p.html#a%3D1. If encoding fails, the error is logged and the url
				// loads without it.
				if (!TextUtils.isEmpty(eventParam))
					aUrl += "#" + URLEncoder.encode(eventParam, "utf-8");
			} catch (Exception e) {
				PopLayerLog.dealException("reformatUrl.error." + e.toString(), e);
			}

			PopLayerLog.Logi("Load url : %s.", aUrl);

			try {
				this.getWebView().loadUrl(aUrl);
			} catch (Exception e) {
				PopLayerLog.dealException("loadUrl.error." + e.toString(), e);
			}
		}
	}

	@Override
	public void onActivityPaused() {
		try {
			super.onActivityPaused();

			IWVWebView webView = this.getWebView();
			if (webView != null) {
				// Only these two concrete classes are paused; any other IWVWebView implementation
				// is left as is.
				if (webView instanceof WVWebView) {
					((WVWebView) webView).onPause();
				} else if (webView instanceof WVUCWebView) {
					((WVUCWebView) webView).onPause();
				}
			}
		} catch (Throwable e) {
			PopLayerLog.dealException("H5 onActivityPaused error", e);
		}
	}

	@Override
	public void onActivityResumed() {
		try {
			super.onActivityResumed();

			IWVWebView webView = this.getWebView();
			if (webView != null) {
				if (webView instanceof WVWebView) {
					((WVWebView) webView).onResume();
				} else if (webView instanceof WVUCWebView) {
					((WVUCWebView) webView).onResume();
				}
			}

		} catch (Throwable e) {
			PopLayerLog.dealException("H5 onActivityResumed error", e);
		}
	}

	@Override
	public void onReceiveEvent(String event, String data) {
		// Events are dropped silently when no web view exists.
		if (this.getWebView() != null)
			this.getWebView().fireEvent(event, data);
	}

	@Override
	public void onViewAdded(Context context) {
		// The page loads only once the layer is attached, using url as it may have been rewritten
		// in init.
		this.loadUrl(context, this.url);
	}

	public void setHardwareAccleration(boolean open){
		View innerView = (View) this.getWebView();
		// Only false has an effect, forcing a software layer; passing true leaves the current
		// layer type unchanged.
		if(innerView != null && open == false){
			innerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public void init(Context context, HuDongPopRequest request) {
		JSONObject json = null;
		try {
			String params = request.getConfigItem().params;

			if (!TextUtils.isEmpty(params)) {
				// params must parse to a JSON object. Any other JSON value makes the cast throw,
				// which is logged and ends init. Empty params also end init, since json stays
				// null.
				Object valObj = ((new JSONTokener(params)).nextValue());
				json = (JSONObject) valObj;
			}
			if (null == json) {
				return;
			}
		} catch (Throwable e) {
			PopLayerLog.dealException("EvneLorView init fail.", e);
			return;
		}

		//初始化时先隐藏
		setVisibility(View.INVISIBLE);
		BaseConfigItem config = request.getConfigItem();


		if (config == null) {
			PopLayerLog.Logi("EvneLorWebView init error,Poprequest`s config is empty.");
			return;
		}

		// optString returns an empty string rather than null when the key is absent, and loadUrl
		// then treats that as nothing to load.
		this.url = json.optString("url");

		// The provider is handed to the trigger and run through execute, and OnlineSwitch decides
		// whether it runs. The provider assigns the outer url field.
		Trigger checkWeexTrigger = OnlineSwitch.trigger("check_evnelor_weex");
		checkWeexTrigger.action(new Provider() {
			@Override
			public Object handle() {
				if(null != url){
					try {
						// Rebuilds url from its query-less form and re-adds every parameter except
						// wh_weex (matched case-insensitively); for example,
						// p.html?a=1&wh_weex=true becomes p.html?a=1. A repeated name keeps only
						// its first value. A parse failure is tracked and leaves url unchanged.
						if(url.contains("wh_weex=true")){
							//埋点weex url 加载异常日志
							PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("EvnelorWebView");
							hitBuilder.putProperty("config_weex_error", "true");
							hitBuilder.send2();

							// wh_weex 参数移除
							Uri uri = Uri.parse(url);
							Uri.Builder builder = Uri.parse(removeQuery(url)).buildUpon();
							for (String name : uri.getQueryParameterNames()) {
								if(!"wh_weex".equalsIgnoreCase(name)){
									builder.appendQueryParameter(name, uri.getQueryParameter(name));
								}
							}
							url = builder.build().toString();
						}
					} catch (URISyntaxException e) {
						//url 解析异常
						PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("EvnelorWebView");
						hitBuilder.putProperty("excep", e.getLocalizedMessage());
						hitBuilder.send2();
					}
				}
				return null;
			}
		});
		checkWeexTrigger.execute();

		/** 子类 build WebView **/
		IWVWebView webview = this.buildWebView(context);
		// Without a web view, init stops here, leaving the layer invisible and the request unset.
		if (webview == null) {
			PopLayerLog.Logi("EvneLorWebView init error,build webview error.");
			return;
		}else{
			this.setWebView(webview);
		}

		//通过参数决定是否开启硬件加速，默认关闭
		setHardwareAccleration(json.optBoolean("enableHardwareAcceleration",false));

		// Scales modalThreshold to an alpha value; for example, 0.5 gives 127 after truncation.
		setPenetrateAlpha((int)(config.modalThreshold * 255));

		showCloseButton(config.showCloseBtn);

		// Stored last, after the web view exists; loadUrl, getInfo and teardown read the request
		// back from here.
		setPopRequest(request);
	}

	/**
	 * Keeps scheme, authority, path and fragment and drops only the query. It throws
	 * URISyntaxException for strings that java.net.URI rejects.
	 */
	public final String removeQuery(String url) throws URISyntaxException {
		URI uri = new URI(url);
		return new URI(uri.getScheme(),
				uri.getAuthority(),
				uri.getPath(),
				null, // Ignore the query part of the input url
				uri.getFragment()).toString();
	}
}
