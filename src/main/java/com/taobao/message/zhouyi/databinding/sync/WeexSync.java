/*
 * Adds two Weex attributes to the ViewSync set. onCreateView stores a WeexModel per view id in the
 * ViewModel, holding the view's attribute event and bind context. Later, the weexBundleUrl handler
 * looks that model up, replaces any live WXSDKInstance, renders the bundle into the view and
 * reposts the instance's render callbacks as LifecycleEvents on the view model's event bus. The
 * weexUpdata handler uses the same model to push map data into the running instance. Neither
 * handler does anything for a view id until onCreateView has stored a model for it.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.view.layout.WeexModel;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WeexSync extends ViewSync{
    public static final String TAG = "WeexSync";
    @Override
    public void buildSyncs() {
        // The base handlers are registered first, so a Weex view also accepts every plain view
        // attribute.
        super.buildSyncs();
        bind("weexBundleUrl", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                if(value == null){
                    return;
                }
                final int viewID = view.getId();
                // The view id is the key for the stored WeexModel, so an id of 0 cannot be looked
                // up; a non-String url is ignored.
                if(viewID == 0 || !(value instanceof String)){
                    return;
                }
                String url = String.valueOf(value);
                if(!TextUtils.isEmpty(url) && iViewModel instanceof ViewModel){
                    // The cast relies on the lifecycle model for this id being the WeexModel that
                    // onCreateView stored.
                    final WeexModel weex = (WeexModel) ((ViewModel) iViewModel).getLifecycleModel(viewID);
                    if(weex != null){
                        // Re-syncing the url that is already rendered returns early, so repeated
                        // bindings do not re-render; a new url rebuilds the instance.
                        if(!TextUtils.isEmpty(weex.wxBundleUrl)){
                            if(weex.wxBundleUrl.equals(url)){
                                return;
                            }
                        }
                        AttributeEvent attributeEvent = weex.attributeEvent;
                        BindContext bindContext = weex.bindContext;
                        // The old instance is destroyed before the replacement is created, so the
                        // previous page stops before the new one renders.
                        if(weex.wxSDKInstance != null && !weex.wxSDKInstance.isDestroy()){
                            weex.wxSDKInstance.destroy();
                            weex.wxSDKInstance = null;
                        }
                        // The Android context comes from the bind context captured in
                        // onCreateView.
                        weex.wxSDKInstance = new WXSDKInstance(bindContext.context);
                        weex.wxBundleUrl = url;
                        // The bound view must be a ViewGroup, because the Weex root view is added
                        // to it as a full-size child.
                        final ViewGroup viewGroup = (ViewGroup) view;
                        // weexPage is read once here and captured by the listener, so later
                        // changes to it only take effect on the next url change.
                        final String weexPage = (String) AttributeUtil.getAttrValue("weexPage",
                                attributeEvent, iViewModel);
                        weex.wxSDKInstance.registerRenderListener(new IWXRenderListener() {
                            /**
                             * create once
                             */
                            public LifecycleEvent event = new LifecycleEvent();
                            @Override
                            public void onViewCreated(WXSDKInstance instance, View view) {
                                // The Weex view is attached, and wxViewCreated set, only while the
                                // instance is alive; the event is posted either way.
                                if(instance != null && !instance.isDestroy()){
                                    viewGroup.addView(view, new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    weex.wxViewCreated = true;
                                }
                                event.weexID = viewID;
                                event.weexPage = weexPage;
                                event.lifecycleModel = weex;
                                event.setAction(LifecycleEvent.Action.WEEX_VIEW_CREATED);
                                iViewModel.getEventBus().post(event);
                            }

                            @Override
                            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                                event.weexID = viewID;
                                event.weexPage = weexPage;
                                event.weexWidth = width;
                                event.weexHeight = height;
                                event.lifecycleModel = weex;
                                event.setAction(LifecycleEvent.Action.WEEX_RENDER_SUCCESS);
                                iViewModel.getEventBus().post(event);
                            }

                            @Override
                            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                                event.weexID = viewID;
                                event.weexPage = weexPage;
                                event.weexWidth = width;
                                event.weexHeight = height;
                                event.lifecycleModel = weex;
                                event.setAction(LifecycleEvent.Action.WEEX_REFRESH_SUCCESS);
                                iViewModel.getEventBus().post(event);
                            }

                            @Override
                            public void onException(WXSDKInstance instance, String errCode, String msg) {
                                event.weexID = viewID;
                                event.weexPage = weexPage;
                                event.weexErrCode = errCode;
                                event.weexMsg = msg;
                                event.lifecycleModel = weex;
                                event.setAction(LifecycleEvent.Action.WEEX_EXCEPTION);
                                iViewModel.getEventBus().post(event);
                            }
                        });
                        // The options map carries the url under "bundleUrl", and the url is also
                        // passed as both of the first two renderByUrl arguments.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("bundleUrl", url);
                        //weexData
                        Object wxData = AttributeUtil.getAttrValue("weexData",attributeEvent,iViewModel);
                        weex.wxData = wxData;
                        // Initial data is sent as JSON text: null becomes an empty string, a
                        // String is passed unchanged, and any other object is serialized with
                        // fastjson, so a map with a=1 is sent as {"a":1}.
                        if(wxData == null){
                            weex.wxSDKInstance.renderByUrl(url, url, map, "", WXRenderStrategy.APPEND_ASYNC);
                        }else{
                            if(wxData instanceof String){
                                weex.wxSDKInstance.renderByUrl(url, url, map, (String) wxData, WXRenderStrategy.APPEND_ASYNC);
                            }else{
                                weex.wxSDKInstance.renderByUrl(url, url, map, JSON.toJSONString(wxData), WXRenderStrategy.APPEND_ASYNC);
                            }
                        }
                    }
                }
            }
        }).bind("weexUpdata", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object scopeData) {
                Object value = AttributeUtil.getAttrValue(xpath, iViewModel);
                if(value == null){
                    return;
                }
                // This handler keys on the view id in the same way as the url handler.
                int viewID = view.getId();
                if(viewID == 0){
                    return;
                }
                if(iViewModel instanceof ViewModel){
                    WeexModel weex = (WeexModel) ((ViewModel) iViewModel).getLifecycleModel(viewID);
                    // An instance exists only after the weexBundleUrl handler has rendered, so an
                    // update that arrives earlier is dropped.
                    if(weex != null && weex.wxSDKInstance != null){
                        // The event name is read fresh on each update and stored on the model.
                        weex.wxGlobalEventName = (String) AttributeUtil.getAttrValue("weexGlobalEventName",
                                weex.attributeEvent,iViewModel);
                        // Non-Map values and an empty event name are ignored.
                        if(!TextUtils.isEmpty(weex.wxGlobalEventName) && value instanceof Map){
                            // The name "weex_refresh_data" refreshes the instance's data with the
                            // map; any other name fires a global event of that name carrying the
                            // map.
                            if("weex_refresh_data".equals(weex.wxGlobalEventName)){
                                weex.wxSDKInstance.refreshInstance((Map<String, Object>) value);
                            }else{
                                weex.wxSDKInstance.fireGlobalEventCallback(weex.wxGlobalEventName,(Map<String, Object>) value);
                            }
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onCreateView(AttributeEvent viewEvent, BindContext bindContext) {
        // Views with id 0 or View.NO_ID (-1) get no model, so neither Weex handler will act on
        // them.
        int viewID = viewEvent.getView().getId();
        if(viewID == 0 || viewID == View.NO_ID){
            return;
        }
        if(bindContext.iViewModel != null && bindContext.iViewModel instanceof ViewModel){
            // A new model replaces any model already stored for this id.
            WeexModel model = new WeexModel();
            model.attributeEvent = viewEvent;
            model.bindContext = bindContext;
            ((ViewModel)bindContext.iViewModel).setLifecycleModel(viewID,model);
        }
    }

}
