/*
 * Hosts a single weex component in a full-size FrameLayout. On mount it subscribes to the weex
 * component stream for this layer's own id; each emitted component is stored, assembled, given a
 * view that fills the layer and bound to a proxy. getRemoteInterface hands out that proxy for
 * WeexContract.Interface, turning render, fireEvent and resize calls into events. getChildProps
 * builds the component's WeexProps from top-level biz data keys.
 */
package com.taobao.message.container.ui.layer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.RemoteInterfaceProxy;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.CompositeDisposable;

@ExportComponent(name = WeexLayer.NAME, preload = true, register = true)
public class WeexLayer extends BaseLayer<Object>{
    public final static String NAME = "layer.key.base.weex";

    /**
     * Cleared on unmount, which stops later component emissions from attaching views.
     */
    public CompositeDisposable mDisposables = new CompositeDisposable();
    public FrameLayout mLayerView;

    public WeexMethodProxy mWeexMethodProxy = new WeexMethodProxy();
    /**
     * Null until the component stream emits.
     */
    public WeexComponent mWeexComponent;

    @Override
    public void componentWillMount(Object s) {
        super.componentWillMount(s);
        mLayerView = new FrameLayout(getRuntimeContext().getContext());
        // The component is requested with this layer's id, and only WeexComponent instances pass
        // through to the consumer.
        mDisposables.add(getRuntimeContext().getComponent("component.key.base.weex", getId()).filter(componentized -> componentized instanceof WeexComponent).ofType(WeexComponent.class).subscribe(weexComponent -> {
            mWeexComponent = weexComponent;
            //assemble the weex component
            assembleComponent(weexComponent);
            mLayerView.addView(weexComponent.getUIView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Binds the proxy so calls made through getRemoteInterface reach this component as
            // events.
            mWeexMethodProxy.subscribe(weexComponent);
        }));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposables.clear();
    }

    /**
     * Ignores componentName and contract and returns new WeexProps on every call, parsing the biz
     * data again each time. Null biz data is logged and yields props with an empty WeexVO.
     * Example: {"weexUrl":"u","width":300,"opt":"{\"a\":1}"} gives wxUrl "u", width 300, opt
     * {a=1}, with height and cacheTime left unset.
     */
    @Override
    public Object getChildProps(String componentName, Object contract) {
        JSONObject bizData = JSON.parseObject(getRuntimeContext().getBizData());
        WeexContract.WeexProps component = new WeexContract.WeexProps();
        WeexVO vo = new WeexVO();
        if (bizData != null) {
            vo.wxUrl = bizData.getString("weexUrl");
            vo.data = bizData.getString("weexData");
            vo.pageName = bizData.getString("pageName");
            // Width and height are copied only when their keys hold non-null values, so the WeexVO
            // defaults stand otherwise.
            if (bizData.get("width") != null) {
                vo.width = bizData.getInteger("width");
            }
            if (bizData.get("height") != null) {
                vo.height = bizData.getInteger("height");
            }
            // opt is read as a string and parsed as JSON again; its inner map is used only when
            // the parse yields an object.
            JSONObject opt = JSON.parseObject(bizData.getString("opt"));
            if (opt != null) {
                vo.opt = opt.getInnerMap();
            }
            if (bizData.getInteger("cacheTime") != null) {
                component.setCacheTime(bizData.getInteger("cacheTime"));
            }
        } else {
            MessageLog.e("AbsComponent", "bizData is null!");
        }
        component.setWeexVO(vo);
        return component;
    }

    @Override
    public <T> T getRemoteInterface(Class<T> targetInteface) {
        // Any requested class that WeexContract.Interface can be assigned to gets the weex proxy;
        // other classes go to the base class.
        if (targetInteface.isAssignableFrom(WeexContract.Interface.class)) {
            return (T) mWeexMethodProxy.newProxy(WeexContract.Interface.class);
        } else {
            return super.getRemoteInterface(targetInteface);
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mLayerView;
    }

    @Override
    public long delayInitTime() {
        return 10;
    }


    /**
     * Maps WeexContract method names to weex event names; an unknown name yields null.
     */
    public class WeexMethodProxy extends RemoteInterfaceProxy<WeexComponent, WeexContract.Interface> {

        private WeexMethodProxy() {}

        @Override
        public String method2Event(String method) {
            switch (method) {
                case "render":
                    return "event.weex.renderInfo.set";
                case "fireEvent":
                    return "event.weex.fireEvent.set";
                case "resize":
                    return "event.weex.resize.set";
            }
            return null;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
