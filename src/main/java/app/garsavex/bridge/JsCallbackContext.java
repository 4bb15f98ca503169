/*
 * Wraps a GarsaVex plugin callback in a WindVane callback context so that WindVane plugins can
 * send results back to script code. WebPluginManager creates one for each call, backed by a
 * StubWebView. Each override forwards to onSuccess or onError. A WVResult becomes its JSON string
 * on error and a parsed fastjson object on success. StubWebView provides the minimal IWVWebView a
 * plugin needs at initialization: a context and a plain View. Every other method does nothing or
 * returns null or false.
 */
package app.garsavex.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

/**
 * Adapts the WindVane callback API to a GarsaVex plugin callback. Every result is delivered on the
 * main thread, and a null callback turns each call into a no-op.
 */
public class JsCallbackContext extends WVCallBackContext {

	/**
	 * Read again each time a delivery runs, not when it is posted, so reassigning or clearing it
	 * affects deliveries that are already queued.
	 */
	public GarsaVex.PluginExecutor.PluginCallback callback;

	/**
	 * Bound to the main looper, so every posted delivery runs on the UI thread whatever thread the
	 * plugin calls from.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	public JsCallbackContext(IWVWebView iwvWebView, GarsaVex.PluginExecutor.PluginCallback callback) {
		super(iwvWebView);
		this.callback = callback;
	}

	@Override
	public void error() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (JsCallbackContext.this.callback != null) {
					// The no-argument error has no detail to pass, so the callback receives null.
					JsCallbackContext.this.callback.onError(null);
				}
			}
		});
	}

	@Override
	public void success() {
		// Deliver directly when already on the main thread, otherwise post to it.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			// A null callback on the main thread skips the early return and falls through to the
			// posted Runnable, which finds it null again and does nothing.
			if (JsCallbackContext.this.callback != null) {
				// An empty Value signals success without a payload.
				JsCallbackContext.this.callback.onSuccess(new Value());
				return;
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (JsCallbackContext.this.callback != null) {
					JsCallbackContext.this.callback.onSuccess(new Value());
				}
			}
		});
	}

	@Override
	public void successAndKeepAlive(final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (JsCallbackContext.this.callback != null) {
					// Delivers the message string exactly as success(String) does.
					JsCallbackContext.this.callback.onSuccess(msg);
				}
			}
		});
	}

	@Override
	public void error(final WVResult wv) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (JsCallbackContext.this.callback != null) {
					// Errors carry the WVResult as raw JSON text, while success(WVResult) parses
					// it into a JSONObject first.
					JsCallbackContext.this.callback.onError(wv.toJsonString());
				}
			}
		});
	}

	@Override
	public void error(final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (JsCallbackContext.this.callback != null) {
					JsCallbackContext.this.callback.onError(msg);
				}
			}
		});
	}

	@Override
	public void success(final WVResult wv) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (JsCallbackContext.this.callback != null) {
					// Parsing happens on the main thread, and only when a callback is present to
					// receive the result.
					JSONObject json = JSON.parseObject(wv.toJsonString());
					JsCallbackContext.this.callback.onSuccess(json);
				}
			}
		});
	}

	@Override
	public void success(final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (JsCallbackContext.this.callback != null) {
					JsCallbackContext.this.callback.onSuccess(msg);
				}
			}
		});
	}

	public static class StubWebView implements IWVWebView {
		public Context context;
		public View view;

		public StubWebView(Context context) {
			this.context = context;
			// A fresh View is created from the context so that getView never returns null to a
			// plugin.
			this.view = new View(context);
		}

		@Override
		public View getView() {
			return view;
		}

		@Override
		public String getUrl() {
			return null;
		}

		@Override
		public boolean back() {
			return false;
		}

		@Override
		public void addJsObject(String s, Object o) {

		}

		@Override
		public void setUserAgentString(String s) {

		}

		@Override
		public String getUserAgentString() {
			return null;
		}

		@Override
		public void fireEvent(String s, String s1) {

		}

		@Override
		public void loadUrl(String s) {

		}

		@Override
		public void evaluateJavascript(String s) {

		}

		@Override
		public void evaluateJavascript(String s, ValueCallback<String> valueCallback) {

		}

		@Override
		public void refresh() {

		}

		@Override
		public void showLoadingView() {

		}

		@Override
		public void hideLoadingView() {

		}

		@Override
		public void clearCache() {

		}

		@Override
		public boolean _post(Runnable runnable) {
			return false;
		}

		@Override
		public Object getJsObject(String s) {
			return null;
		}

		@Override
		public void setDataOnActive(String s) {

		}

		@Override
		public String getDataOnActive() {
			return null;
		}

		@Override
		public Context getContext() {
			return context;
		}

		@Override
		public Context _getContext() {
			return context;
		}
	}
}
