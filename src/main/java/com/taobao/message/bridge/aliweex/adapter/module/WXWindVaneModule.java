/*
 * Lets a weex page call WindVane JS bridge plugins without a browser web view. call and call2
 * lazily build one WVPluginEntryManager around a WXWindVaneWebView that wraps this module. They
 * turn each request into a WVCallMethodContext and pass it to WVJsBridge, with the JS callbacks
 * wrapped in WXWindVaneCallBack. A WindVane event listener is registered on construction. Once a
 * call has attached this module to it, the listener forwards matching events to the page as global
 * events. destroy unregisters the listener and tears down the view and the manager.
 */
package com.taobao.message.bridge.aliweex.adapter.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.bridge.weex.bridge.JSCallback;
import com.taobao.message.bridge.weex.common.Destroyable;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

import java.util.HashMap;
import java.util.Map;

public class WXWindVaneModule extends WXModuleMsg implements Destroyable {
    public WVPluginEntryManager mEntryManager = null;
    public WXWindVaneWebView mIWVWebView = null;
    /**
     * Forwards activity results from a broadcast's requestCode and resultCode extras, both
     * defaulting to -1, to the plugin manager. It does nothing until a manager is set, or after
     * destroy.
     */
    public static class ActivityResultReceive extends BroadcastReceiver {
        public WVPluginEntryManager mWVPluginEntryManager;
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mWVPluginEntryManager != null){
                int requestCode = intent.getIntExtra("requestCode", -1);
                int resultCode = intent.getIntExtra("resultCode", -1);
                mWVPluginEntryManager.onActivityResult(requestCode, resultCode, intent);
            }
        }

        public void setWVPluginEntryManager(WVPluginEntryManager wvPluginEntryManager){
            mWVPluginEntryManager = wvPluginEntryManager;
        }

        public void destroy(){
            mWVPluginEntryManager = null;
        }
    }

    public static class WXWVEventListener implements WVEventListener {

        /**
         * Stays null until call or call2 attaches the module, so events that arrive earlier are
         * dropped.
         */
        public WXModuleMsg mInstance;

        @Override
        public WVEventResult onEvent(int id, WVEventContext eventCtx, Object... param) {
            try{
                // forward WindVane event 3013 to the weex instance as a global event
                if(id == 3013){
                    if(param != null && mInstance != null){
                        Map<String, Object> data = new HashMap<>();
                        // param[2] must be the JSON text of an object, and its top-level keys
                        // become the event data. With fewer than three params the data stays
                        // empty. param[1] is the event name, or empty when it is null. A shorter
                        // array or text that is not JSON throws, the catch below swallows it, and
                        // the event is ignored.
                        if(param.length >= 3) {
                            JSONObject jsonObject = JSON.parseObject(param[2].toString());
                            for(String key: jsonObject.keySet()){
                                data.put(key, jsonObject.get(key));
                            }
                        }
                        mInstance.fireGlobalEventCallback(param[1] == null ? "" : param[1].toString(), data);
                    }
                }
            }catch (Exception e){

            }
            // Returns null for every event id.
            return null;
        }

        public void setInstance(WXModuleMsg instance){
            mInstance = instance;
        }

        public void destroy(){
            mInstance = null;
        }
    }

    public WXWVEventListener mEventListener = new WXWVEventListener();

    /**
     * Registers the listener with the global WVEventService as soon as the module is constructed;
     * only destroy removes it.
     */
    public WXWindVaneModule(){
        WVEventService.getInstance().addEventListener(mEventListener);
    }

    @JSMethod
    public void call(String data, JSCallback callback){
        if(getContext() == null || TextUtils.isEmpty(data)){
            return;
        }
        // The manager and its web view are created once, on the first call that has a context.
        // Later calls and onActivityResult share them.
        if(mEntryManager == null){
            mIWVWebView = new WXWindVaneWebView(WXWindVaneModule.this);
            mEntryManager = new WVPluginEntryManager(getContext(), mIWVWebView);
        }
        if(mEventListener != null){
            mEventListener.setInstance(WXWindVaneModule.this);
        }
        WVCallMethodContext wvCallMethodContext = new WVCallMethodContext();
        // data is expected as an object with "class", "method" and "data" keys. If parsing yields
        // null, the context keeps its defaults. The same callback is wrapped for both result
        // slots, so either outcome reaches it.
        JSONObject jsonObject = JSON.parseObject(data);
        if(jsonObject != null){
            wvCallMethodContext.webview = mIWVWebView;
            wvCallMethodContext.objectName = jsonObject.getString("class");
            wvCallMethodContext.methodName = jsonObject.getString("method");
            wvCallMethodContext.params = jsonObject.getString("data");
        }
        WVJsBridge.getInstance().exCallMethod(mEntryManager, wvCallMethodContext, new WXWindVaneCallBack(callback, false), new WXWindVaneCallBack(callback, false));
    }

    // call2(methodName, data, onSuccess, onFailure)
    @JSMethod
    public void call2(String methodName, String data, JSCallback callback, JSCallback failCallback){
        if(getContext() == null || TextUtils.isEmpty(data)){
            return;
        }
        if(mEntryManager == null){
            mIWVWebView = new WXWindVaneWebView(WXWindVaneModule.this);
            mEntryManager = new WVPluginEntryManager(getContext(), mIWVWebView);
        }
        if(mEventListener != null){
            mEventListener.setInstance(WXWindVaneModule.this);
        }
        WVCallMethodContext wvCallMethodContext = new WVCallMethodContext();
        try{
            // Only checks that data parses as JSON. The raw string, not the parsed object, is sent
            // as params.
            JSON.parseObject(data);
        }catch (Throwable e){
            MessageLog.w("Invalid param", e);
            failCallback.invoke(null);
            return;
        }
        if(TextUtils.isEmpty(methodName)){
            failCallback.invoke(null);
            return;
        }
        // methodName splits at its first dot, so "Foo.bar.baz" gives object "Foo" and method
        // "bar.baz". A name without a dot is reported through failCallback.
        int classStartIndex = methodName.indexOf(".");
        if(classStartIndex == -1){
            failCallback.invoke(null);
            return;
        }

        wvCallMethodContext.webview = mIWVWebView;
        wvCallMethodContext.objectName = methodName.substring(0, methodName.indexOf("."));
        wvCallMethodContext.methodName = methodName.substring(methodName.indexOf(".") + 1);
        wvCallMethodContext.params = data;

        // Unlike call, this wraps two separate callbacks, failCallback first and then callback.
        WVJsBridge.getInstance().exCallMethod(mEntryManager, wvCallMethodContext,
                new WXWindVaneCallBack(failCallback, true), new WXWindVaneCallBack(callback, true));
    }

    /**
     * Before the first call there is no manager, so the result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mEntryManager != null){
            mEntryManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Detaches the module from the listener before unregistering it. It then clears the web view's
     * module reference and destroys the manager.
     */
    @Override
    public void destroy() {
        if(mEventListener != null){
            mEventListener.destroy();
            WVEventService.getInstance().removeEventListener(mEventListener);
        }
        if(mIWVWebView != null){
            mIWVWebView.destroy();
        }
        if(mEntryManager != null){
            mEntryManager.onDestroy();
        }
    }
}
