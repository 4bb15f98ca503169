/*
 * Concrete web-view layer that builds an LstWebView. It uses the system kernel when url carries
 * the native-webkit marker and WebKitType.UC otherwise. It installs chrome and view clients, makes
 * the core view transparent and tags it with a weak reference back to this layer for later lookup.
 */
package com.alibaba.wireless.evnelor;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.wireless.lst.wc.core.LstWebChromeClient;
import com.alibaba.wireless.lst.wc.core.LstWebView;
import com.alibaba.wireless.lst.wc.core.LstWebViewClient;
import com.alibaba.wireless.lst.wc.core.WebKitType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LstEvnelorWebView extends LstBaseEvneLorWebView {
    public LstEvnelorWebView(Context context) {
        super(context);
    }


	@Override
	public IWVWebView buildWebView(Context context) {
		LstWebView lstWebView = new LstWebView(context,isUseNativeWebkit() ? WebKitType.SYSTEM:WebKitType.UC);
		lstWebView.setWebChromeClient(new LstWebChromeClient(context));
		lstWebView.setWebViewClient(new LstWebViewClient(context){
			@Override
			public void receivedError(IWVWebView view, int errorCode, String description, String failingUrl) {
				super.receivedError(view, errorCode, description, failingUrl);
				// Error tracking runs only below Android M (API 23). It records a failed
				// containerLifeCycle action, and errorCode 402 also closes the layer.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
					PopLayerLog.LogiTrack("containerLifeCycle", HuDongPopRequest.getUUID(mPopRequest), "WVWebView onReceivedError.");
					Map<String, String> properties = new HashMap<>();
					properties.put("webviewResult", "fail");
					properties.put("webviewType", "WVWebView");
					properties.put("errorCode", errorCode + "");
					// mPopRequest may not be set yet, so an empty activity name is sent in that
					// case.
					UserTrackManager.instance().trackAction("containerLifeCycle", mPopRequest != null ? mPopRequest.getAttachActivityName() : "", HuDongPopRequest.getUUID(mPopRequest), properties);

					if (errorCode == 402) {
						LstEvnelorWebView.this.close();
						PopLayerLog.LogeTrack("containerLifeCycle", HuDongPopRequest.getUUID(mPopRequest), "ImageEvnelor.FailPhenixEvent.onException.ResultCode=NOTIFY_PAGE_ERROR");
					}
				}
			}
		});

		// A transparent core background lets the page underneath show through unpainted areas of
		// the layer.
		if (lstWebView.getCoreView() != null) {
			lstWebView.getCoreView().setBackgroundColor(Color.TRANSPARENT);
		}
		// 用WeakReference持有this
		((View)lstWebView.getCoreWebView()).setTag(R.id.bindWebView,new WeakReference<>(this));

		if(isUseNativeWebkit()){
			PopLayerLog.Logi("buildWebView,use default webview.");
		}else{
			PopLayerLog.Logi("buildWebView,use UC webview.");
		}
		// Returned to init, which installs it through setWebView in the base class.
		return lstWebView;
	}
}
