/*
 * Embeds a Triver canal view, loaded from a URL, inside the message container as a component. On
 * mount, props come from the runtime biz data JSON when present and from the defaults otherwise.
 * Page parameters are merged into the props data. If the host is a FragmentActivity, the component
 * creates a canal instance, forwards page lifecycle events to it and renders into a FrameLayout,
 * reporting success or failure upward as bubble events. Unmount drops the lifecycle subscription
 * and destroys the instance.
 */
package com.taobao.message.container.ui.component.triver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRCanalWrapper;
import com.alibaba.triver.cannal_engine.TRCannalInstance;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

@ExportComponent(name = TriverComponent.NAME, preload = true)
public class TriverComponent extends AbsComponent<TriverContract.Props> {
    public static final String NAME = "component.key.base.triver";
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Created in componentWillMount, so getUIView returns null before mounting; the rendered view
     * is added to it only on render success.
     */
    public FrameLayout mRootView;
    /**
     * Holds the page lifecycle subscription; clearing it on unmount stops lifecycle events from
     * reaching an instance that is being destroyed.
     */
    public CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Set only when the host activity is a FragmentActivity and stays null otherwise, which is why
     * unmount checks it before destroying.
     */
    public TRCannalInstance cannalInstance;

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposables.clear();
        if (cannalInstance != null) {
            cannalInstance.destroy();
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public void componentWillMount(TriverContract.Props defaultProps) {
        super.componentWillMount(defaultProps);
        // Non-empty biz data replaces the default props entirely instead of being merged with
        // them.
        String bizData = getRuntimeContext().getBizData();
        if (!TextUtils.isEmpty(bizData)) {
            defaultProps = JSON.parseObject(bizData, TriverContract.Props.class);
        }
        final TriverContract.Props props = defaultProps;
        Activity activity = getRuntimeContext().getContext();
        mRootView = new FrameLayout(activity);
        // Ensures a map exists so the page parameters can be copied in below.
        if (props.data == null) {
            props.data = new JSONObject();
        }
        // Page parameters are converted from the Bundle and copied over the data, overwriting any
        // keys of the same name.
        props.data.putAll(MDCUtil.bundle2Map(getRuntimeContext().getParam()));
        if (activity instanceof FragmentActivity) {
            cannalInstance = new TRCannalInstance((FragmentActivity) activity);
            // Only resume, pause, stop and destroy are forwarded to the instance; other lifecycle
            // values are ignored, and stream errors are only logged.
            mDisposables.add(getRuntimeContext().getPageLifecycle().subscribe(pageLifecycle -> {
                if (PageLifecycle.PAGE_RESUME.equals(pageLifecycle)) {
                    cannalInstance.resume();
                } else if (PageLifecycle.PAGE_PAUSE.equals(pageLifecycle)) {
                    cannalInstance.pause();
                } else if (PageLifecycle.PAGE_STOP.equals(pageLifecycle)) {
                    cannalInstance.stop();
                } else if (PageLifecycle.PAGE_DESTORY.equals(pageLifecycle)) {
                    cannalInstance.destroy();
                }
            }, throwable -> {
                MessageLog.e(AbsComponent.class.getSimpleName(), throwable.toString());
            }));
            // A zero height or width means unset, so height becomes WRAP_CONTENT (-2) and width
            // MATCH_PARENT (-1), and these values are written back into props. For example, height
            // 0 renders as -2, while height 300 passes through unchanged.
            cannalInstance.renderByUrl(props.url, props.data, props.height == 0 ? (props.height = ViewGroup.LayoutParams.WRAP_CONTENT) : props.height, props.width == 0 ? (props.width = ViewGroup.LayoutParams.MATCH_PARENT) : props.width, new TRCanalWrapper.RenderListener() {
                @Override
                public void onRenderError(ErrorInfo errorInfo, @Nullable Map<String, String> map) {
                    // Failure is logged and reported upward as a renderFail bubble event carrying
                    // the url in strArg0; nothing is added to the root view.
                    MessageLog.e(AbsComponent.class.getSimpleName(), "triver render fail, " + JSON.toJSONString(errorInfo));
                    BubbleEvent<String> bubbleEvent = new BubbleEvent<String>("event.base.triver.renderFail");
                    bubbleEvent.strArg0 = mProps.url;
                    dispatch(bubbleEvent);
                }

                @Override
                public void onRenderSuccess(View view) {
                    // The rendered view fills the root container, whose own size is left to its
                    // parent.
                    mRootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    BubbleEvent<String> bubbleEvent = new BubbleEvent<String>("event.base.triver.renderSuccess");
                    bubbleEvent.strArg0 = mProps.url;
                    dispatch(bubbleEvent);
                }
            });
        } else {
            // Without a FragmentActivity no instance is created, so the root view stays empty and
            // no render event is dispatched.
            MessageLog.e(AbsComponent.class.getSimpleName(), "fragment activity is necessary!!!");
        }
    }
}
