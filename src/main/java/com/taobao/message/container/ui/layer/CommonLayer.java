/*
 * Builds the page's base layer: a full-screen FrameLayout that hosts a background component and a
 * navigation header, both configured from the runtime context's business JSON. On mount it parses
 * that JSON, applies the status bar font colour, then subscribes to the two component streams.
 * Each component that arrives is assembled, its view is placed in the root, and it is bound to a
 * method proxy that getRemoteInterface hands to remote callers. getChildProps turns the
 * "container" and "naviBar" sections of the same JSON into each child's props, and bubbled events
 * are rebroadcast to other layers aimed at the weex component key; subscriptions gathered while
 * mounting are cleared on unmount.
 */
package com.taobao.message.container.ui.layer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.container.common.layer.RemoteInterfaceProxy;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.background.BackgroundContract;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.tao.util.SystemBarDecorator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Full-screen base layer exported under NAME; it owns the header and background children and their
 * remote proxies.
 */
@ExportComponent(name = CommonLayer.NAME, preload = true, register = true)
public class CommonLayer extends BaseLayer<Object> {
    public final static String NAME = "layer.key.base.common";
    /**
     * Component id used to request the header, paired with the key "component.key.base.naviBar"
     * that getChildProps also matches.
     */
    public static final String HEADER_C_ID = "component.id.base.naviBar";
    public static final String BACKGROUND_C_ID = "component.id.base.bg";

    /**
     * Holds both component subscriptions and the proxy subscriptions added inside them; clear on
     * unmount disposes each member but keeps the container reusable.
     */
    public CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Stays null until the background stream emits, so assembleBackgroundComponent and the
     * background proxy both check it before use.
     */
    public BackgroundComponent mBackgroundComponent;

    /**
     * Created with the layer; each proxy is bound to its component only when that component is
     * emitted.
     */
    public HeaderMethodProxy mHeaderMethodProxy = new HeaderMethodProxy();
    public BackgroundMethodProxy mBackMethodProxy = new BackgroundMethodProxy();

    /**
     * Created in componentWillMount and returned by getUIView, so it is null before mount.
     */
    public FrameLayout mRoot;

    public ILayerManager mManager;
    /**
     * Parsed biz data; it may be null, so every read of it checks for null first.
     */
    public JSONObject mExtJsonObject;
    /**
     * Set by the "immersive" param or a recognised statusBar font colour and never reset to false;
     * while true it defaults the header off the action bar in getChildProps.
     */
    public boolean mImmersiveStatusBar;

    @Override
    public void componentWillMount(Object s) {
        super.componentWillMount(s);
        // Kept for handleEvent, which skips forwarding while this is null.
        mManager = getRuntimeContext().getLayerManager();
        mRoot = new FrameLayout(getRuntimeContext().getContext());
        mExtJsonObject = JSON.parseObject(getRuntimeContext().getBizData());
        // Only a present and true param sets the flag; a missing or false param leaves it
        // untouched.
        if (getRuntimeContext().getParam().containsKey("immersive") && getRuntimeContext().getParam().getBoolean("immersive")) {
            mImmersiveStatusBar = true;
        }
        // Applies the statusBar section now, which may also turn on mImmersiveStatusBar.
        update(getRuntimeContext().getContext());
        // The background arrives asynchronously; its view is added here only when the biz data has
        // a "container" section, otherwise it stays unattached until the background proxy maps its
        // first method.
        mDisposables.add(getRuntimeContext().getComponent("component.key.base.bg", BACKGROUND_C_ID).ofType(BackgroundComponent.class).subscribe(new Consumer<BackgroundComponent>() {
            @Override
            public void accept(BackgroundComponent component) throws Exception {
                mBackgroundComponent = component;
                if (mExtJsonObject != null && mExtJsonObject.containsKey("container")) {
                    assembleBackgroundComponent();
                }
                // Added to the same composite so unmount also releases the proxy binding.
                mDisposables.add(mBackMethodProxy.subscribe(component));
            }
        }));
        mDisposables.add(getRuntimeContext().getComponent("component.key.base.naviBar", HEADER_C_ID).ofType(HeaderComponent.class).subscribe(new Consumer<HeaderComponent>() {
            @Override
            public void accept(HeaderComponent component) throws Exception {
                assembleComponent(component);
                // A header that uses the action bar contributes no view to the root; otherwise its
                // view spans the full width at its own height, with elevation 8 so it draws above
                // the background sibling where elevation is supported.
                if (!component.isActionBar()) {
                    View view = component.getUIView();
                    ViewCompat.setElevation(view, 8);
                    mRoot.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                }

                mDisposables.add(mHeaderMethodProxy.subscribe(component));
            }
        }));
    }

    /**
     * Assembles the stored background and fills the root with its view; does nothing while the
     * component has not arrived. Callers must make sure the view has no parent yet, since adding a
     * parented view to a ViewGroup throws.
     */
    private void assembleBackgroundComponent() {
        if (mBackgroundComponent != null) {
            assembleComponent(mBackgroundComponent);
            mRoot.addView(mBackgroundComponent.getUIView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Re-reads the biz data and reapplies the status bar; components that are already attached are
     * not rebuilt here.
     */
    @Override
    public void componentWillReceiveProps(Object nextProps) {
        super.componentWillReceiveProps(nextProps);
        mExtJsonObject = JSON.parseObject(getRuntimeContext().getBizData());
        update(getRuntimeContext().getContext());
    }

    /**
     * Reads statusBar.fontColor: "dark" turns the flag on and calls
     * enableImmersiveStatusBar(true), "light" turns it on and calls it with false, and any other
     * value or a missing key changes nothing. Example: {"statusBar":{"fontColor":"light"}} sets
     * mImmersiveStatusBar and calls enableImmersiveStatusBar(false).
     */
    private void update(Activity context) {
        if (mExtJsonObject != null && mExtJsonObject.containsKey("statusBar")) {
            JSONObject jsonObject = mExtJsonObject.getJSONObject("statusBar");
            if (jsonObject != null && jsonObject.containsKey("fontColor")) {
                String fontColor = jsonObject.getString("fontColor");
                SystemBarDecorator decorator = new SystemBarDecorator(context);
                if (ViewType.DARK.equals(fontColor)) {
                    mImmersiveStatusBar = true;
                    decorator.enableImmersiveStatusBar(true);
                } else if (ViewType.LIGHT.equals(fontColor)) {
                    mImmersiveStatusBar = true;
                    decorator.enableImmersiveStatusBar(false);
                }
            }
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Disposes both component subscriptions and any proxy subscriptions, so later emissions no
        // longer attach views.
        mDisposables.clear();
    }

    /**
     * Returns fresh props for the background and header keys and passes contract back unchanged
     * for any other key. Background props take container.bgImageUrl, bgColor and bgGradientColor,
     * each null when absent; a missing container section leaves the props at their defaults.
     */
    @Override
    public Object getChildProps(String componentName, Object contract) {
        if ("component.key.base.bg".equals(componentName)) {
            BackgroundContract.Props propsInternal = new BackgroundContract.Props();
            contract = propsInternal;
            if(mExtJsonObject != null && mExtJsonObject.containsKey("container")) {
                JSONObject jsonObject = mExtJsonObject.getJSONObject("container");
                if (jsonObject != null) {
                    propsInternal.setBgImageUrl(jsonObject.getString("bgImageUrl"));
                    propsInternal.setBgColor(jsonObject.getString("bgColor"));
                    propsInternal.setBgGradientColor(jsonObject.getObject("bgGradientColor", Style.BgGradientColor.class));
                }
            }
        } else if ("component.key.base.naviBar".equals(componentName)) {
            HeaderContract.Props propsInternal = new HeaderContract.Props();
            contract = propsInternal;
            // The immersive default is set before the naviBar override, so an explicit
            // useActionBar wins: immersive plus "useActionBar": true ends up true.
            if (mImmersiveStatusBar) {
                propsInternal.setUseActionBar(false);
            }
            if (mExtJsonObject != null && mExtJsonObject.containsKey("naviBar")) {
                JSONObject jsonObject = mExtJsonObject.getJSONObject("naviBar");
                if (jsonObject != null) {
                    //use actionBar or Self
                    if (jsonObject.containsKey("useActionBar")) {
                        propsInternal.setUseActionBar(jsonObject.getBooleanValue("useActionBar"));
                    }
                    // Each field below is set only when its key exists, so the props' own defaults
                    // stand for every missing key.
                    if (jsonObject.containsKey("left")) {
                        propsInternal.setLeft(jsonObject.getObject("left", DynamicViewVO.class));
                    }
                    if (jsonObject.containsKey("right")) {
                        propsInternal.setRight(jsonObject.getObject("right", DynamicViewVO.class));
                    }
                    if (jsonObject.containsKey("more")) {
                        propsInternal.setMore(jsonObject.getObject("more", DynamicViewVO.class));
                    }
                    if (jsonObject.containsKey("title")) {
                        propsInternal.setTitle(jsonObject.getObject("title", DynamicViewVO.class));
                    }
                    if (jsonObject.containsKey("subTitle")) {
                        propsInternal.setSubTitle(jsonObject.getObject("subTitle", DynamicViewVO.class));
                    }
                    if (jsonObject.containsKey("visible")) {
                        propsInternal.setVisible(jsonObject.getInteger("visible"));
                    }
                    if (jsonObject.containsKey("fontColor")) {
                        propsInternal.setFontColor(jsonObject.getString("fontColor"));
                    }
                    if(jsonObject.containsKey("bgColor")) {
                        propsInternal.setBgColor(jsonObject.getString("bgColor"));
                    }
                    if(jsonObject.containsKey("bgColorImmersive")) {
                        propsInternal.setBgColorImmersive(jsonObject.getString("bgColorImmersive"));
                    }
                }
            }
        }
        return contract;
    }

    /**
     * Hands out the header or background proxy by interface. Because isAssignableFrom is tested on
     * the requested class, a request for a supertype of either interface also matches, and the
     * header is checked first; anything else goes to the base class.
     */
    @Override
    public <T> T getRemoteInterface(Class<T> targetInteface) {
        if (targetInteface.isAssignableFrom(HeaderContract.Interface.class)) {
            return (T) mHeaderMethodProxy.newProxy(HeaderContract.Interface.class);
        } else if (targetInteface.isAssignableFrom(BackgroundContract.Interface.class)) {
            return (T) mBackMethodProxy.newProxy(BackgroundContract.Interface.class);
        } else {
            return super.getRemoteInterface(targetInteface);
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRoot;
    }


    /**
     * Every bubbled event is copied into a NotifyEvent with the same name, object and data,
     * targeted at "component.key.base.weex", and sent to all layers through the manager; the
     * return value still comes only from the base class.
     */
    @Override
    public boolean handleEvent(BubbleEvent event) {
        if (mManager != null) {
            NotifyEvent notifyEvent = new NotifyEvent(event.name);
            notifyEvent.object = event.object;
            notifyEvent.data = event.data;
            notifyEvent.target = "component.key.base.weex";
            mManager.notifyLayers(notifyEvent);
        }
        return super.handleEvent(event);
    }

    @Override
    public boolean fullScreen() {
        return true;
    }

    /**
     * Maps HeaderContract method names to header event names; an unknown name yields null.
     */
    public class HeaderMethodProxy extends RemoteInterfaceProxy<HeaderComponent, HeaderContract.Interface> {

        private HeaderMethodProxy() {}

        @Override
        public String method2Event(String method) {
            switch (method) {
                case "setBackgroundWithImmersive":
                    return "event.header.bgDrawableImsv.set";
                case "setStatusFontColor":
                    return "event.header.statusFontColor.set";
                case "setLeftItem":
                    return "event.header.left.set";

                case "setRightItem":
                    return "event.header.right.set";
                case "setMoreItem":
                    return "event.header.more.set";
                case "setBackground":
                    return "event.header.bgDrawable.set";
                case "setBackgroundColor":
                    return "event.header.bgColor.set";

                case "setTitle":
                    return "event.header.title.set";
                case "setSubTitle":
                    return "event.header.subTitle.set";
                case "setFontColor":
                    return "event.header.fontColor.set";
                case "setBackgroundColorWithImmersive":
                    return "event.header.bgColorImsv.set";
                case "setVisibility":
                    return "event.header.visible.set";
            }
            return null;
        }
    }

    /**
     * Maps BackgroundContract method names to background event names, and an unknown name yields
     * null. Before mapping, it attaches a background that has arrived but has no parent, so a
     * background left out at mount because the container section was missing appears on the first
     * remote call.
     */
    public class BackgroundMethodProxy extends RemoteInterfaceProxy<BackgroundComponent, BackgroundContract.Interface> {

        private BackgroundMethodProxy() {}

        @Override
        public String method2Event(String method) {
            if(mBackgroundComponent != null && mBackgroundComponent.getParent() == null) {
                assembleBackgroundComponent();
            }
            switch (method) {
                case "setBackground":
                    return "event.back.color.set";
                case "setBackground4BackImage":
                    return "event.back.image.set";
                case "setBackground4ForeImage":
                    return "event.fore.image.set";
                case "setErrorVisibility":
                    return "event.error.visibility.set";
                case "showErrorViewStr":
                    return "event.error.show.set";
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

    /**
     * Font colour values accepted under statusBar.fontColor; with SOURCE retention the annotation
     * is used only for compile-time checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ViewType.DARK, ViewType.LIGHT})
    public @interface ViewType {
        String DARK = "dark";
        String LIGHT = "light";
    }
}
