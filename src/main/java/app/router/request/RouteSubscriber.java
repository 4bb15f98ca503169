/*
 * Performs one route when subscribed. It reports a 404 response for a missing model, attaches a
 * source context or fragment, and runs the model interceptors, reporting a 504 response if they
 * return null. Otherwise it runs the model's action and emits a success response, while an
 * exception from the action becomes onError instead of a response.
 */
package app.router.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.alibaba.wireless.lst.router.model.Response;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.Router;
import app.router.interceptor.InterceptorChain;
import app.router.rule.ActivityTracker;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 路由请求
 */
public class RouteSubscriber implements ObservableOnSubscribe<Response> {

    public Object source;
    public RoutingModel model;

    public static RouteSubscriber of(Object source, RoutingModel model) {
        RouteSubscriber subscriber = new RouteSubscriber();
        subscriber.source = source;
        subscriber.model = model;
        return subscriber;
    }

    @Override
    public void subscribe(final ObservableEmitter<Response> emitter) {

        Response response = new Response();

        if (model == null) {
            response.msg = "model is null";
            response.code = 404;
            emitter.onNext(response);
            emitter.onComplete();
            return;
        }

        // A Context is stored as the source context and a Fragment as the source fragment; a
        // source of any other type is attached as neither.
        Object sourceContext = resolveSource(source);
        if (sourceContext != null) {
            if (sourceContext instanceof Context) {
                model.sourceContext((Context) sourceContext);
            } else if (sourceContext instanceof Fragment) {
                model.sourceFragment((Fragment) sourceContext);
            }
        }

        // 拦截routingModel处理
        InterceptorChain interceptor = Router.getInstance().getInterceptors();
        // Model interceptors run after the source is attached, so the model they receive already
        // carries it.
        final RoutingModel filteredModel = interceptor.intercept(model);
        if (filteredModel == null) {
            response.msg = " model is filtered. " + model.dump();
            response.code = 504;
            emitter.onNext(response);
            emitter.onComplete();
            String error = " model is filtered. " + model.dump();
            return;
        }

        try {
            filteredModel.getAction().run(filteredModel);
            emitter.onNext(Response.SUCCESS());
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * Fallback order: the given source, then the currently tracked activity, then the application
     * context.
     */
    public final Object resolveSource(Object likeSource) {
        if (likeSource != null) {
            return likeSource;
        }
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            return activity;
        }
        return ActivityTracker.getInstance().getApplicationContext();
    }
}
