/*
 * Fetches the second-floor configuration over the network, stores it in SecondFloorData and caches
 * its background image. Network errors are dropped; parse failures are reported as a custom
 * tracking hit holding the raw response text.
 */
package com.alibaba.wireless.weex.secondfloor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.tracking2.PageTracker;
import app.observable.NetObservables;
import app.log.LogConfig;
import app.imagecache.BitmapFileCache;
import app.util3.AppContext;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Subscriber;

public class SecondFloorRepository {

	public static void fetchSecondFloorData() {
		NetObservables.requestObservable(new NetRequest(new SecondFloorRequest(), null))
			.subscribe(new Subscriber<NetResult>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onNext(NetResult netResult) {
					try {
						// The body is decoded with the platform default charset, and the "data"
						// object is turned back into text and bound to SecondFloorModel; a missing
						// "data" key throws and goes to the catch block.
						JSONObject big = JSON.parseObject(new String(netResult.getBytedata()));
						SecondFloorModel secondFloorModel = JSON.parseObject(big.get("data").toString(), SecondFloorModel.class);
						// The previous model stays in place unless a new one was parsed.
						if (secondFloorModel != null) {
							SecondFloorData.getInstance().setSecondFloorModel(secondFloorModel);
							if (!TextUtils.isEmpty(secondFloorModel.backgroudImage720x1280)) {
								cacheBackgroundImage(secondFloorModel.backgroudImage720x1280);
							}
						}
					} catch (Exception e) {
						PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("SecondFloor");
						hitBuilder.setControlName("net exception");
						hitBuilder.putProperty("netResult", netResult == null ? "netResult was null" : new String(netResult.getBytedata()));
						hitBuilder.send2();
					}
				}
			});
	}

	/**
	 * Downloads only when the file cache has nothing for this url yet.
	 */
	public static void cacheBackgroundImage(String url) {
		if (!BitmapFileCache.isCached(AppContext.getApplication(), url)) {
			BitmapFileCache.cacheImage(AppContext.getApplication(), url);
		}
	}

	/**
	 * Request object for the network call; test follows LogConfig.traceEnabled.
	 */
	public static class SecondFloorRequest implements IMTOPDataObject {
		public String VERSION = "1.0";
		public String API_NAME = "mtop.alibaba.lstviot.resource.content.get";
		public String resourceName = "LST_APP_2F";
		public boolean test = LogConfig.traceEnabled;
	}

}
