/*
 * Routes action URIs to subscriber methods. bindObject asks the registered indexes for the
 * subscriber's class info and stores one Subscription per method, keyed by scheme, scope and
 * method string. callAction turns a URI into an ActionParam and looks up the subscription by the
 * param's key. It then hands the call to a poster by thread mode, or invokes it at once. Indexes
 * must be added before bindObject, because binding reads them only at that moment.
 */
package com.taobao.message.container.common.action;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.poster.AsyncPoster;
import com.taobao.message.container.common.action.poster.BackgroundPoster;
import com.taobao.message.container.common.action.poster.HandlerPoster;
import com.taobao.message.container.common.action.poster.PendingPost;
import com.taobao.message.container.common.action.support.SubscriberMethod;
import com.taobao.message.container.common.action.support.Subscription;
import com.taobao.message.container.common.action.util.ActionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActionManager {
    public static final String TAG = "ActionManager";
    public static final String SCHEME = "mdc";
    public static final ExecutorService sExeutor = Executors.newCachedThreadPool();

    /**
     * Posts invocations to the main looper; the manager is passed in so each poster can call back
     * into invokeSubscriber.
     */
    public HandlerPoster mainPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
    public AsyncPoster asyncPoster = new AsyncPoster(this);
    public BackgroundPoster backgroundPoster = new BackgroundPoster(this);

    public List<SubscriberInfoIndex> mIndexs = new ArrayList<>();
    /**
     * One subscription per key, so binding another object under the same scope and method string
     * replaces the earlier one.
     */
    public Map<String,Subscription> mSubscriptions = new ConcurrentHashMap<>();

    public Map<String,ActionBridge4Component> mComponentBridges = new HashMap<>();

    public static class SingletonHolder{
        public static ActionManager instance = new ActionManager();
    }

    public static ActionManager instance(){
        return SingletonHolder.instance;
    }

    public void addIndex(SubscriberInfoIndex index) {
        mIndexs.add(index);
    }

    public void bindObject(String scope,Object subscriber) {
        bindObject(scope,subscriber,null);
    }

    /**
     * 执行action
     *
     * @param uri
     */
    public void callAction(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            callAction(Uri.parse(uri));
        }
    }

    public ActionBridge4Component getComponentActionBridge(String componentKey){
        return mComponentBridges.get(componentKey);
    }

    public ExecutorService getExecutorService() {
        return sExeutor;
    }

    public void invokeSubscriber(PendingPost pendingPost) {
        if (pendingPost != null) {
            invokeSubscriber(pendingPost.subscription,pendingPost.param);
        }else{
            MessageLog.e("PendingPost is null!!!");
        }
    }

    public void registerComponentActionBridge(String componentKey, ActionBridge4Component componentActionBridge){
        mComponentBridges.put(componentKey,componentActionBridge);
    }

    public void unBindObject(Object subscriber) {
        if (subscriber != null) {
            // Removing entries while iterating is allowed on a ConcurrentHashMap, whose iterators
            // do not throw ConcurrentModificationException.
            for (Map.Entry<String, Subscription> entry : mSubscriptions.entrySet()) {
                //对象是同一个才移除
                if (entry.getValue().subscriber == subscriber) {
                    mSubscriptions.remove(entry.getKey());
                }
            }
        }

    }

    private ActionManager() {
    }

    public void bindObject(String scope, Object subscriber, Bundle bundle) {
        // A null subscriber or an empty scope binds nothing, with no error.
        if (subscriber == null || TextUtils.isEmpty(scope)) {
            return;
        }
        SubscriberInfo subscriberInfo = null;
        // Only the first index that knows the subscriber's class is used; later indexes are not
        // consulted.
        for (SubscriberInfoIndex subscriberInfoIndex : mIndexs) {
            if(subscriberInfoIndex == null){
                continue;
            }
            subscriberInfo = subscriberInfoIndex.getSubscriberInfo(subscriber.getClass());
            if (subscriberInfo != null) {
                break;
            }
        }

        // If no index knows the class, nothing is bound and later actions for this scope find no
        // subscription.
        if (subscriberInfo != null) {
            for (SubscriberMethod subscriberMethod : subscriberInfo.getSubscriberMethods()) {
                Subscription subscription = new Subscription(subscriber,subscriberMethod,bundle);
                mSubscriptions.put(ActionUtil.getKey(SCHEME, scope,subscriberMethod.methodString), subscription);
            }
        }
    }

    /**
     * 执行action
     *
     * @param uri
     * @param params
     */
    public void callAction(String uri, Map<String, Object> params) {
        if (!TextUtils.isEmpty(uri)) {
            callAction(Uri.parse(uri), params);
        }
    }


    /**
     * 调用订阅
     *
     * @param subscription
     * @param param
     */
    public void invokeSubscriber(Subscription subscription, final ActionParam param){
        try {
            // This RuntimeException is not caught by the catch blocks below, so it reaches the
            // caller.
            if(param == null){
                throw new RuntimeException("ActionParam is null");
            }
            // Without a bundle, the method is called directly with the param, on the current
            // thread.
            if (subscription.contextParam == null) {
                subscription.subscriberMethod.method.invoke(subscription.subscriber, param);
            }
            else {
                Bundle contextParam = new Bundle();
                // An empty map is set so the copy loop below can run when the URI gave no data.
                if(param.getData() == null){
                    param.setData(new HashMap<String,Object>());
                }
                for(Map.Entry<String,Object> entry: param.getData().entrySet()){
                    // Each value is stored as its string form, for example the entry id mapped to
                    // 5 becomes the string "5".
                    contextParam.putString(entry.getKey(),String.valueOf(entry.getValue()));
                }
                // The merged values stay in the subscription's own bundle, so they are still
                // present on later calls for the same subscription.
                subscription.contextParam.putAll(contextParam);
                // The method runs once the URI has been resolved against the bundle. Under RxJava
                // 2, an exception thrown in the onNext lambda goes to the error consumer, so it is
                // logged rather than thrown.
                param.bindData(subscription.contextParam).subscribe(s -> {
                    subscription.subscriberMethod.method.invoke(subscription.subscriber, param);
                }, (throwable -> {
                    MessageLog.e(TAG,throwable.toString());
                }));
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行action
     *
     * @param uri
     */
    public void callAction(Uri uri) {
        callAction(ActionParam.create(uri));
    }

    /**
     * 执行action
     *
     * @param uri
     * @param params
     */
    public void callAction(Uri uri, Map<String, Object> params) {
        ActionParam param = ActionParam.create(uri);
        // Entries in params override entries of the same key already in the param's data. If the
        // param has no data, the caller's map itself becomes the data.
        if(params != null){
            Map<String,Object> mapParam = param.getData();
            if(mapParam == null){
                param.setData(params);
            }else{
                mapParam.putAll(params);
            }
        }
        callAction(param);
    }

    /**
     * 执行action
     *
     * @param param
     */
    public void callAction(ActionParam param) {
        if (param == null) {
            return;
        }

        String key = param.getKey();
        Subscription subscription = mSubscriptions.get(key);
        // A key with no subscription is dropped silently.
        if (subscription != null) {
            SubscriberMethod subscriberMethod = subscription.subscriberMethod;
            if (subscriberMethod != null) {
                // The thread mode names a string: main, async and background are queued to their
                // posters, and posting runs at once on the calling thread. Any other value does
                // nothing.
                switch (subscriberMethod.threadMode) {
                    case "main":
                        mainPoster.enqueue(subscription,param);
                        break;
                    case "async":
                        asyncPoster.enqueue(subscription,param);
                        break;
                    case "posting":
                        invokeSubscriber(subscription,param);
                        break;
                    case "background":
                        backgroundPoster.enqueue(subscription,param);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
