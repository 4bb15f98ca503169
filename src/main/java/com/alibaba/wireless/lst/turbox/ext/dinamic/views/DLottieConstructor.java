/*
 * Plays a Lottie animation whose JSON is downloaded from the URL in the dJSONUrl attribute.
 * setJsonUrl sends the request through the app's net service on the IO scheduler and turns a
 * successful response body into a string. The animation is then applied and started on the main
 * thread.
 */
package com.alibaba.wireless.lst.turbox.ext.dinamic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.wireless.service.net.NetResult;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

import app.rx.DefaultErrorSubscriber;
import app.service2.Services;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DLottieConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String s, Context context, AttributeSet attributeSet) {
        return new LottieAnimationView(context, attributeSet);
    }

    @DinamicAttr(attrSet = {"dJSONUrl"})
    public void setJsonUrl(final LottieAnimationView view, final String url) {
        // Only values starting with http, which includes https, start a download; null or any
        // other value leaves the view untouched.
        if (url != null && url.startsWith("http")) {
            Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    NetResult result = Services.getNetService().request(url);
                    String message = "lottie json download: " + result.isApiSuccess();
                    // A failed API result yields null, which onNext ignores, so the view keeps its
                    // previous content.
                    if (result.isApiSuccess()) {
                        return new String(result.getBytedata());
                    }
                    return null;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<String>() {
                        @Override
                        public void onNext(String json) {
                            super.onNext(json);
                            if (json == null) return;
                            view.setAnimationFromJson(json);
                            view.playAnimation();
                        }
                    });
        }
    }

}
