/*
 * Handles the inbound scene of the comparison flow. It logs appear and disappear hits, shows a
 * tutorial button that opens a help page, and runs recognition on a captured bitmap. Recognition
 * uploads the bitmap, sends the upload result as an image list to a remote recognition request,
 * and then acts on the response. It either stores the returned data in
 * CargoPicImageRecognitionPlugin.data and opens the refUrl from params, or sets it as the activity
 * result when startForResult is "true". The activity and bundle given at construction are reached
 * from the nested callbacks through static getters. Failures reach the caller as
 * RxJavaBusinessException errors.
 */
package app.compare.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.barcodecargo.RxJavaBusinessException;
import com.alibaba.wireless.lst.page.barcodecargo.compare.CargoPicImageRecognitionPlugin;
import com.alibaba.wireless.lst.page.barcodecargo.compare.TakeCompareTaskRequest;
import com.alibaba.wireless.lst.page.barcodecargo.compare.UploadCargoPicFragment;
import com.alibaba.wireless.net.NetError;

import app.nav.NavRouter;
import app.service2.Services;
import app.meldenix.upload.ShelfUploadRx;
import app.tracking2.PageTracker;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InboundCompareHelper implements CompareCallback<Boolean> {

    public Activity activity;
    public String pageKey;
    /**
     * refUrl and startForResult are read from this bundle only after the recognition response
     * arrives, not at construction.
     */
    public Bundle params;

    public InboundCompareHelper(Activity activity, String pageKey, @NonNull Bundle params){
        this.activity=activity;
        this.pageKey=pageKey;
        this.params=params;
    }

    @Override
    public void onDisappear() {
        PageTracker.HitBuilder hit=PageTracker.newCustomHit(pageKey);
        hit.setControlName(pageKey + "_ruku_disappear");
        hit.send2();
    }

    @Override
    public void onAppear() {
        PageTracker.HitBuilder hit=PageTracker.newCustomHit(pageKey);
        hit.setControlName(pageKey+"_ruku_appear");
        hit.send2();
    }

    @Override
    public void bindTutorial(View contentView) {
        // The view is looked up twice. ruku_price_tutorial must exist in contentView, because
        // findViewById returns null otherwise and the call on it throws.
        contentView.findViewById(R.id.ruku_price_tutorial).setVisibility(View.VISIBLE);
        contentView
                .findViewById(R.id.ruku_price_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });
    }

    public  void openHelp(){
        // The click hit is sent before navigating, so it is logged even if navigation fails.
        PageTracker.HitBuilder hit= PageTracker.newClickHit(pageKey);
        hit.setControlName("ruku_tutor_click");
        hit.send2();
        NavRouter.getInstance(activity).navigate(Uri.parse("https://pages.shop.example/wow/rt/act/m-ocr-inbound-help"));
    }

    @Override
    public Observable<Boolean> recognize(Bitmap bitmap, final long startTime) {
        // The first step uploads the bitmap with the shared maximum length and a fixed tag, and
        // fails with a timeout error if nothing arrives within 15 seconds. The emitted type is
        // left open because the next step accepts either a Pair or a String.
        return Observable.just(bitmap).flatMap(new Func1<Bitmap, Observable<?>>() {
            @Override
            public Observable<?> call(Bitmap bitmap) {
                return ShelfUploadRx.uploadBitmap(bitmap, UploadCargoPicFragment.MAX_LENGTH, "lst_scanbuy")
                        .timeout(15, TimeUnit.SECONDS);
            }
        }).flatMap(new Func1<Object, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final Object value) {

                // Builds a one-element image list. A Pair is read as first = image URL and second
                // = OSS key, and a String as base64 data. Any other value leaves the map empty,
                // but the list is still sent.
                List images = new ArrayList();
                Map image =new HashMap<>();
                if(value instanceof Pair){
                    image.put("ossKey", ((Pair) value).second);
                    image.put("imgUrl", ((Pair) value).first);
                }else if(value instanceof String){
                    image.put("imgBase64", (String) value);
                }
                images.add(image);

                // The request body is the JSON string of {imgList, bizExtendParam:{source:"pos"}}.
                // It is sent under the fixed key "2020102301", which is also used to dig the
                // result out of the response.
                JSONObject exParams=new JSONObject();
                exParams.put("imgList",images);
                Map<String,String> bizEx=new HashMap<>();
                bizEx.put("source","pos");
                exParams.put("bizExtendParam",bizEx);
                // The request runs on the io scheduler and its response is delivered on the main
                // thread. This matters because the handling below navigates, sets the activity
                // result and finishes the activity.
                return Services.getNetService().getApi(TakeCompareTaskRequest.class)
                        .cargoPicImageRecognitionRequest("2020102301", JSON.toJSONString(exParams))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<JSONObject, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(JSONObject object) {
                                // With null params the response is not inspected at all and true
                                // is emitted.
                                if(getParams(InboundCompareHelper.this)!=null){
                                    try{
                                        String refUrl=getParams(InboundCompareHelper.this).getString("refUrl");

                                        // Expects the response shape data.2020102301.data.data. A
                                        // missing level throws, and the catch below turns that
                                        // into false.
                                        final JSONObject data=object.getJSONObject("data")
                                                .getJSONObject("2020102301")
                                                .getJSONObject("data")
                                                .getJSONObject("data");
                                        if(!TextUtils.isEmpty(refUrl)){


                                            // The uploaded image reference is merged into the
                                            // recognition data, which is then stored in the static
                                            // CargoPicImageRecognitionPlugin.data before refUrl is
                                            // opened.
                                            if(value instanceof Pair){
                                                data.put("ossKey", ((Pair) value).second);
                                                data.put("imgUrl", ((Pair) value).first);
                                            }else if(value instanceof String){
                                                data.put("imgBase64", (String) value);
                                            }
                                            CargoPicImageRecognitionPlugin.data=data;
                                            NavRouter.getInstance(getActivity(InboundCompareHelper.this)).navigate(Uri.parse(refUrl));
                                        }else{
                                            // Only the exact string "true" returns a result, and
                                            // only a Pair reference is merged here. If neither
                                            // refUrl nor startForResult applies, nothing happens
                                            // and true is still emitted.
                                            if(TextUtils.equals("true",getParams(InboundCompareHelper.this).getString("startForResult"))){
                                                Intent i=new Intent();
                                                if(value instanceof Pair){

                                                    data.put("ossKey", ((Pair) value).second);
                                                    data.put("imgUrl", ((Pair) value).first);
                                                }
                                                // The recognition data is passed as a JSON string in
                                                // the "result" extra, and the activity finishes
                                                // right after setting it.
                                                i.putExtra("result",data.toJSONString());
                                                getActivity(InboundCompareHelper.this).setResult(Activity.RESULT_OK,i);
                                                getActivity(InboundCompareHelper.this).finish();
                                            }
                                        }
                                    }catch (Throwable throwable){
                                        // Any throwable in this block, including one from
                                        // navigation or finishing, becomes false.
                                        return Observable.just(false);
                                    }
                                }
                                return Observable.just(true);
                            }
                        }).lift(new Observable.Operator<Boolean, Boolean>() {

                            // This operator maps the stream to the caller's contract. True is
                            // forwarded and then completes; false becomes an
                            // RxJavaBusinessException with a server-data message. A NetError
                            // becomes an RxJavaBusinessException carrying its retMsg, and any
                            // other error gets a generic failure message. Upstream completion is
                            // ignored because onNext already completes the downstream subscriber.
                            @Override
                            public Subscriber<? super Boolean> call(final Subscriber<? super Boolean> subscriber) {
                                return new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (e instanceof NetError) {
                                            NetError retError = (NetError) e;
                                            // 类型转换，业务错误
                                            subscriber.onError(new RxJavaBusinessException(retError.retMsg));
                                        }
                                        else {
                                            subscriber.onError(new RxJavaBusinessException("识别失败"));
                                        }
                                    }

                                    @Override
                                    public void onNext(Boolean response) {
                                        if (response) {
                                            subscriber.onNext(response);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(new RxJavaBusinessException("服务端数据异常"));
                                        }
                                    }
                                };
                            }
                        });
            }
        });
    }

    /**
     * Static accessors that let the anonymous callbacks reach this helper's params and activity.
     */
    public static Bundle getParams(InboundCompareHelper helper){
        return helper.params;
    }

    public static Activity getActivity(InboundCompareHelper helper){
        return helper.activity;
    }
}
