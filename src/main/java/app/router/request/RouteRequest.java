/*
 * Routes a model while waiting for a result. An ActivityResultProxy fragment is added to an
 * activity so that its result reaches an IntentResultObserver, which feeds the PublishSubject
 * returned to the caller. The routing itself is posted to the main thread and goes through
 * Router.openModel.
 */
package app.router.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.lst.router.callback.ActivityResultProxy;
import com.alibaba.wireless.lst.router.model.Response;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.Router;
import app.router.activity.ResultCallback;
import app.router.rule.ActivityTracker;
import app.router.rule.HashBucket;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 用户请求router时，可能需要获得一个返回值以便操作，此类就是处理返回值的类
 */
public class RouteRequest {

    public static Observable<Response> request(Object sourceContext, RoutingModel model) {

        PublishSubject<Response> publishSubject = PublishSubject.create();
        final IntentResultObserver forwardResultObserver = new IntentResultObserver(publishSubject);

        model.requestCode(HashBucket.bucket(forwardResultObserver));

        // Target order: the source when it is an Activity, else the currently tracked activity,
        // else the source unchanged.
        final Object target;
        if (sourceContext instanceof Activity) {
            target = sourceContext;
        } else {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                target = activity;
            } else {
                target = sourceContext;
            }
        }

        final Fragment fragment;
        if (target instanceof Activity) {
            fragment = attachResultFragment((Activity) target, forwardResultObserver);
        } else {
            fragment = null;
        }

        // Posting defers the routing, so a caller that subscribes just after this returns on the
        // main thread still gets emissions a PublishSubject would otherwise drop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without an attached fragment the routing response itself is the result; with
                // one, ResponseObserver forwards only errors and the result comes from the
                // fragment callback.
                if (fragment == null || !fragment.isAdded()) {
                    Router.getInstance().openModel((Context) target, model)
                            .subscribe(publishSubject);
                } else {
                    Router.getInstance().openModel(fragment, model)
                            .subscribe(new ResponseObserver(publishSubject));
                }
            }
        });

        return publishSubject;
    }

    public static Fragment attachResultFragment(Activity activity, ResultCallback callback) {

        ActivityResultProxy fragment = ActivityResultProxy.newInstance(callback);
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();

        // Pending transactions are flushed only on the main thread; from other threads isAdded may
        // still be false when the posted task checks it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            activity.getFragmentManager().executePendingTransactions();
        }

        return fragment;
    }
}
