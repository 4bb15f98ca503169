/*
 * Holds the registry of callable APIs and runs each call through a fixed chain of nodes. Exact
 * names map to WrapCall entries in calls, and regular expressions map to ICall classes in
 * patternCalls. call builds a CallPackage, then passes it through the monitor, validation,
 * timeout, login and call nodes in that order. If the finished package holds an ISubscribeCall and
 * the request's ext carries a subscribe_tag, that call is stored under the tag. A later
 * unsubscribe(tag) then cancels every call stored under it. ValidNode reads this registry back
 * through getInstance().getCalls() when it checks level and scope.
 */
package com.taobao.message.message_open_api.core;

import android.content.Context;

import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.api.WrapCall;
import com.taobao.message.message_open_api.api.bridge.BridgeCall;
import com.taobao.message.message_open_api.api.data.eventchannel.SendChannelEventCall;
import com.taobao.message.message_open_api.api.data.eventchannel.SubscribeChannelEventCall;
import com.taobao.message.message_open_api.core.node.CallNode;
import com.taobao.message.message_open_api.core.node.LoginNode;
import com.taobao.message.message_open_api.core.node.MonitorNode;
import com.taobao.message.message_open_api.core.node.TimeoutNode;
import com.taobao.message.message_open_api.core.node.ValidNode;
import com.taobao.message.message_open_api.core.observer.EmptyObserver;
import com.taobao.message.precompile.OpenAPIExportCallService;
import com.taobao.message.service.rx.rx.PureObservable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用管理
 */
@ModuleTag(name = "com.taobao.message.precompile.OpenAPI")
public class CallManager {
    public static final String KEY_CHANNEL_TAG = "channel_tag";
    public static final String KEY_SUBSCRIBE_TAG = "subscribe_tag";

    //key as location
    public Map<String, WrapCall> calls = new HashMap<>();

    /**
     * A LinkedHashMap keeps patterns in registration order, so getPatternCalls returns them in the
     * order they were added.
     */
    public Map<String, Class<? extends ICall>> patternCalls = new LinkedHashMap<>();

    //key as subscribe tag, value as subscribe calls
    public Map<String, List<ISubscribeCall>> subscribeCallsByTag = new HashMap<>();

    /**
     * Holder-class singleton: the instance is created when SingletonHolder is first loaded, which
     * the JVM does once.
     */
    public static CallManager getInstance(){
        return CallManager.SingletonHolder.instance;
    }

    /**
     * Returns a new one-entry map on every call, so callers may change it without affecting later
     * results.
     */
    public static Map<String, Integer> getVersions(){
        HashMap<String, Integer> dependencyLibs = new HashMap<>(1);
        dependencyLibs.put("dataSDK", 2);
        return dependencyLibs;
    }

    private CallManager(){
    }

    /**
     * The two channel APIs and whatever OpenAPIExportCallService registers go into the exact map.
     * The bridge regex goes into the pattern map and matches names like "wv.foo.bar": a prefix of
     * wv, wx or jsc, then two dot-separated word segments.
     */
    public void registerDefault(){
        register("dataAPI.channelV2.subscribe", SubscribeChannelEventCall.class);
        register("dataAPI.channelV2.sendEvent", SendChannelEventCall.class);
        OpenAPIExportCallService.register();
        registerPattern("(wv|wx|jsc)\\.(\\w+)\\.(\\w+)", BridgeCall.class);
    }

    public void registerPattern(String pattern, Class<? extends ICall> callClass){
        patternCalls.put(pattern, callClass);
    }

    /**
     * Short form: level 3 and the default scope 69905, which ValidNode compares against the
     * caller's configured level and scope.
     */
    public void register(String location, Class<? extends ICall> callClass){
        register(location, 3, callClass);
    }

    public void register(String location,Integer originLevel, Class<? extends ICall> callClass){
        // default scope
        register(location, originLevel, 69905, callClass);
    }


    /**
     * HashMap.put means registering the same location again replaces the earlier WrapCall.
     */
    public void register(String location,Integer originLevel, Integer scope, Class<? extends ICall> callClass){
        calls.put(location, new WrapCall(callClass, originLevel, scope));
    }

    /**
     * Checks exact registrations only; a name served by a pattern registration returns false.
     */
    public boolean hasAPI(String api){
        return calls.keySet().contains(api);
    }

    public void call(Context context, CallRequest request, IObserver observer){
        call(context, request, observer, null);
    }

    /**
     * Cold wrapper: each subscription starts a new call and forwards the IObserver callbacks
     * one-for-one to the emitter.
     */
    public <T> Observable<T> call(final Context context, final CallRequest request){
        return PureObservable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> observableEmitter) throws Exception {
                call(context, request, new IObserver<T>() {
                    @Override
                    public void onComplete() {
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onError(CallException e) {
                        observableEmitter.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        observableEmitter.onNext(t);
                    }
                });
            }
        });
    }

    /**
     * The doOnNext nodes run in sequence on one package. A node that throws skips the remaining
     * nodes and the tag bookkeeping, and the error goes to the logging consumer. The trampoline
     * scheduler keeps the subscription on the calling thread.
     */
    public <T> void call(Context context, CallRequest request, IObserver<T> observer, Class<T> classType) {
        Observable.just(new CallPackage(context, request, observer))
                .doOnNext(new MonitorNode())
                .doOnNext(new ValidNode())
                .doOnNext(new TimeoutNode())
                .doOnNext(new LoginNode())
                .doOnNext(new CallNode())
                .subscribeOn(Schedulers.trampoline())
                .subscribe(new Consumer<CallPackage>() {
                    @Override
                    public void accept(CallPackage cp) throws Exception {
                        // Tag bookkeeping runs only after all five nodes finished without
                        // throwing, reading the call object the chain left in the package.
                        String subscribeTag = ValueUtil.getString(cp.request.ext, KEY_SUBSCRIBE_TAG);
                        if (cp.call instanceof ISubscribeCall && !TextUtils.isEmpty(subscribeTag)) {
                            //save SubscribeCall
                            List<ISubscribeCall> subscribeCallList;

                            // Creates the tag's list on first use, so several subscribe calls
                            // sharing one tag collect into one list.
                            if(!subscribeCallsByTag.containsKey(subscribeTag)){
                                subscribeCallList = new ArrayList<>();
                                subscribeCallsByTag.put(subscribeTag, subscribeCallList);
                            }else{
                                subscribeCallList = subscribeCallsByTag.get(subscribeTag);
                            }
                            if(subscribeCallList != null){
                                subscribeCallList.add((ISubscribeCall) cp.call);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged here. ValidNode notifies the observer itself
                        // before it throws.
                        MessageLog.e("CallManager", throwable.toString());
                    }
                });
    }

    /**
     * The tag's list is removed from the map. Calling again with the same tag only unsubscribes
     * calls added since. An unknown tag does nothing.
     */
    public void unsubscribe(String subscribeTag) {
        if(subscribeCallsByTag.containsKey(subscribeTag)){
            List<ISubscribeCall> subscribeCallList = subscribeCallsByTag.remove(subscribeTag);
            if (!CollectionUtil.isEmpty(subscribeCallList)) {
                for (ISubscribeCall subscribeCall : subscribeCallList) {
                    subscribeCall.unsubscribe();
                }
            }
        }
    }

    public static class SingletonHolder{
        public static CallManager instance = new CallManager();
    }

    /**
     * Returns a copy, so callers see a snapshot and cannot change the registry; ValidNode builds
     * one such copy on each validation.
     */
    public Map<String, WrapCall> getCalls() {
        return new HashMap<>(calls);
    }

    public Map<String, Class<? extends ICall>> getPatternCalls() {
        return new LinkedHashMap<>(patternCalls);
    }

    /**
     * Mutable carrier passed through every node; context, request, api and observer are set at
     * construction, while call is left for the chain to fill.
     */
    public static final class CallPackage {
        public Context context;
        public CallRequest request;
        public IObserver observer;
        public ICall call;
        public String api;

        public CallPackage(Context context, CallRequest request, IObserver observer){
            this.context = context;
            this.api = request.api;
            this.request = request;
            // A null observer is replaced with an EmptyObserver, so nodes can call cp.observer
            // without checking for null.
            this.observer = observer == null ? new EmptyObserver() : observer;
        }
    }
}
