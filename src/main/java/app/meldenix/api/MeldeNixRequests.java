/*
 * Wraps three blocking POST calls made through the shared ShelfRepository singleton as RxJava
 * Observables, each emitting at most one fastjson object and then completing. Nothing is sent
 * until subscription, and the request runs synchronously on the subscribing thread. The first two
 * convert the whole org.json response into fastjson. The third emits only the response's "model"
 * child, reports failures as a PageTracker hit, and uses the Emitter form with no backpressure
 * buffering.
 */
package app.meldenix.api;

import android.util.Log;

import com.alibaba.wireless.lst.snapshelf.request.SpliceShelfAndReviewRequest;
import com.alibaba.wireless.lst.snapshelf.takephoto.TakePhotoWithGyroscopeActivity;
import com.alibaba.wireless.lst.snapshelf.train.CreateTrainItemBacodeAndPicRequest;

import meldenix.shelf.ShelfRepository;
import app.tracking2.PageTracker;

import mtopsdk.mtop.domain.MethodEnum;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class MeldeNixRequests {
	/**
	 * The params object is serialized to a JSON string and stored on the request beside msCode, so
	 * callers pass a typed object rather than prebuilt JSON.
	 */
	public static Observable<com.alibaba.fastjson.JSONObject> requestSplice(final String msCode, final
	SpliceShelfAndReviewRequest.Params params) {
		return Observable.create(new Observable.OnSubscribe<com.alibaba.fastjson.JSONObject>() {
			@Override
			public void call(Subscriber<? super com.alibaba.fastjson.JSONObject> subscriber){
				SpliceShelfAndReviewRequest request = new SpliceShelfAndReviewRequest();
				request.msCode = msCode;
				request.params = com.alibaba.fastjson.JSON.toJSONString(params);
				try {
					// The response is converted by printing it with toString and reparsing it with
					// fastjson, so any JSON the org.json object holds carries over.
					org.json.JSONObject jsonObject = ShelfRepository.getInstance().request(request, MethodEnum.POST);
					if (jsonObject != null) {
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(jsonObject.toString(), com.alibaba.fastjson.JSONObject.class);
						subscriber.onNext(object);
					}
					// Completion is signalled even when the response was null and nothing was
					// emitted, so subscribers must accept an empty stream as a normal outcome.
					subscriber.onCompleted();
				} catch (Exception e) {
					// A failure in the request or in parsing ends the stream with onError instead
					// of throwing to the subscriber.
					subscriber.onError(e);
				}
			}
		});
	}

	/**
	 * The caller builds the request and it is sent unchanged, unlike requestSplice, which fills a
	 * new request from its arguments.
	 */
	public static Observable<com.alibaba.fastjson.JSONObject> requestTrainItem(final
	CreateTrainItemBacodeAndPicRequest request) {
		return Observable.create(new Observable.OnSubscribe<com.alibaba.fastjson.JSONObject>() {
			@Override
			public void call(Subscriber<? super com.alibaba.fastjson.JSONObject> subscriber){
				try {
					org.json.JSONObject jsonObject = ShelfRepository.getInstance().request(request, MethodEnum.POST);
					if (jsonObject != null) {
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(jsonObject.toString(), com.alibaba.fastjson.JSONObject.class);
						subscriber.onNext(object);
					}
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	public static Observable<com.alibaba.fastjson.JSONObject> requestOssKey(final TakePhotoWithGyroscopeActivity
	                                                                                .GenerateOsskeyAndUrlRequest request) {
		// Emitter with BackpressureMode.NONE forwards the single value without buffering, which is
		// enough because at most one item is ever emitted.
		return Observable.create(new Action1<Emitter<com.alibaba.fastjson.JSONObject>>() {
				@Override
				public void call(Emitter<com.alibaba.fastjson.JSONObject> emitter) {
					try {
						org.json.JSONObject jsonObject = ShelfRepository.getInstance().request(request,
								MethodEnum.POST);
						// If the response or its model is null, the stream completes without emitting.
						if (jsonObject != null && jsonObject.opt("model") != null){
							emitter.onNext(com.alibaba.fastjson.JSON.parseObject(jsonObject.optJSONObject("model").toString(), com.alibaba.fastjson.JSONObject.class));
						}
						emitter.onCompleted();
					} catch (Exception e) {
						// Before the error reaches the subscriber, the full stack trace is sent as
						// a custom hit so failures show up in tracking even when the subscriber
						// ignores them.
						PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("MeldeNixTAG");
						hitBuilder.setControlName("getArupUrlAndOssKey");
						hitBuilder.putProperty("excep", Log.getStackTraceString(e));
						hitBuilder.send();
						emitter.onError(e);
					}
				}
			}, Emitter.BackpressureMode.NONE);
	}
}
