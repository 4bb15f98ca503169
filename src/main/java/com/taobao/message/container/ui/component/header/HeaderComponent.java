/*
 * Drives a page's navigation bar: it builds a vertical LinearLayout holding an optional
 * status-bar-height spacer above the HeaderWidget's custom view, and routes props, notify events
 * and click events to that widget. The widget comes from the Context constructor or, failing that,
 * from onCreate. componentWillMount must run before any view or click work, because it sets
 * mContext, mClientParam and mLinearLayout, then applies the props through update. Every slot and
 * colour setter ignores null or empty input and runs the widget call at once on the main thread,
 * or posts it through MDCUtil.post from any other thread. Header click events whose Action has
 * type "link" open http or https URLs through nav; a left click with no Action, or with type
 * "back", finishes the activity.
 */
package com.taobao.message.container.ui.component.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.legacy.widget.Space;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.dynamic.util.SizeUtil;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.tao.util.SystemBarDecorator;

import java.util.HashMap;
import java.util.Map;

/**
 * Exported under NAME with preload and register both set.
 */
@ExportComponent(name = HeaderComponent.NAME, preload = true, register = true)
public class HeaderComponent extends AbsComponent<HeaderContract.Props> implements HeaderContract.Interface {

    /**
     * Also returned by getName, so the export key and the runtime name stay the same.
     */
    public static final String NAME = "component.key.base.naviBar";

    public static final String TAG = "HeaderComponent";

    /**
     * Set only in componentWillMount; handleEvent casts it to Activity and nav navigates from it,
     * so both rely on the component having mounted.
     */
    public Context mContext;

    /**
     * Every setter and query delegates here; with the no-arg constructor it stays null until
     * onCreate fills it.
     */
    public HeaderWidget mWidget;

    /**
     * Root view handed out by getUIView; the immersive background setters paint it, so their
     * colour also fills the status-bar spacer it holds.
     */
    public LinearLayout mLinearLayout;

    /**
     * Runtime parameters that nav binds into every URL it opens.
     */
    public Bundle mClientParam;

    public HeaderComponent(Context context) {
        // Creating the widget here makes onCreate skip its own creation.
        mWidget = new HeaderWidget(context);
    }

    /**
     * Leaves mWidget null; onCreate builds it from the runtime context.
     */
    public HeaderComponent() {
    }

    @Override
    public DynamicViewVO getItemVO(String elementCode) {
        return mWidget.getItemVO(elementCode);
    }

    @Nullable
    @Override
    public View getItemView(String elementCode) {
        return mWidget.getItemView(elementCode);
    }

    @Override
    public Map<String, Object> getSnapshot() {
        // Reads the five fixed slot keys from the widget; each value is whatever the widget
        // returns for that code, including when the slot was never set.
        Map<String, Object> ret = new HashMap<>();
        ret.put("title", mWidget.getItemVO("title"));
        ret.put("subtitle", mWidget.getItemVO("subtitle"));
        ret.put("left", mWidget.getItemVO("left"));
        ret.put("right", mWidget.getItemVO("right"));
        ret.put("more", mWidget.getItemVO("more"));
        return ret;
    }

    @Nullable
    @Override
    public View getUIView() {
        // Null until componentWillMount has built the layout.
        return mLinearLayout;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        switch (event.name) {
            case "event.header.title.click":    //normal event tap

            case "event.header.subTitle.click": //normal event tap

            case "event.header.right.click":    //normal event tap

            case "event.header.more.click":     //normal event tap
                Object obj = event.object;
                if (obj != null && (obj instanceof Action)) {
                    Action action = (Action) obj;
                    if ("link".equals(action.actionType)) {
                        if (!TextUtils.isEmpty(action.actionValue) && (action.actionValue.startsWith("http://") || action.actionValue.startsWith("https://"))) {
                            nav(action.actionValue);
                            return true;
                        }
                    }
                }
                break;
            // The left item acts as back: a missing or non-Action payload still finishes the
            // activity.
            case "event.header.left.click": //back event tap
                Object o = event.object;
                if (o == null || !(o instanceof Action)) {
                    ((Activity) mContext).finish();
                    return true;
                }
                Action action = (Action) o;
                // A link value that is empty or not http(s) is only logged; the type cannot also
                // be "back", so the event then goes to super.
                if ("link".equals(action.actionType)) {
                    if (!TextUtils.isEmpty(action.actionValue) && (action.actionValue.startsWith("http://") || action.actionValue.startsWith("https://"))) {
                        nav(action.actionValue);
                        return true;
                    } else {
                        MessageLog.e(TAG,"actionValue is invalid!!!");
                    }
                }
                // An Action of type "back" finishes the activity; other types, such as "custom",
                // reach super.
                if ("back".equals(action.actionType)) {
                   ((Activity)mContext).finish();
                   return true;
                }
                break;
            default:
                return super.handleEvent(event);
        }
        // Reached by header clicks that were not consumed above, so they still get the base
        // handling.
        return super.handleEvent(event);
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        switch (event.name) {
            case "event.header.title.click":
            case "event.header.subTitle.click":
            case "event.header.more.click":
            case "event.header.left.click":
            case "event.header.right.click":
                Object obj = event.object;
                // For a "custom" Action the event name is replaced by its actionValue, so the
                // event travels on under that name; if it is handled here again, it falls to the
                // default branch instead of the header cases.
                if (obj != null && (obj instanceof Action) && "custom".equals(((Action)obj).actionType) ) {
                    event.name = ((Action)obj).actionValue;
                }
                return super.intercept(event);
            default:
                return super.intercept(event);
        }
    }

    @Override
    public boolean isActionBar() {
        return mWidget.isActionBar();
    }

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        // Builds the widget only if the Context constructor did not, so a preset widget is never
        // replaced.
        if(null == mWidget){
            mWidget = new HeaderWidget(runtimeContext.getContext());
        }
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // The base class sees every event first; then each case acts only when the payload has the
        // expected type, and silently ignores it otherwise.
        super.onReceive(event);
        Object obj;
        switch (event.name) {
            case "event.header.title.set":
                obj = event.object;
                if (obj instanceof DynamicViewVO) {
                    setTitle((DynamicViewVO) obj);
                }
                break;
            case "event.header.subTitle.set":
                obj = event.object;
                if (obj instanceof DynamicViewVO) {
                    setSubTitle((DynamicViewVO) obj);
                }
                break;
            case "event.header.left.set":
                obj = event.object;
                if (obj instanceof DynamicViewVO) {
                    setLeftItem((DynamicViewVO) obj);
                }
                break;
            case "event.header.right.set":
                obj = event.object;
                if (obj instanceof DynamicViewVO) {
                    setRightItem((DynamicViewVO) obj);
                }
                break;
            case "event.header.more.set":
                obj = event.object;
                if (obj instanceof DynamicViewVO) {
                    setMoreItem((DynamicViewVO) obj);
                }
                break;
            case "event.header.bgDrawable.set":
                obj = event.object;
                if (obj instanceof Drawable) {
                    setBackground((Drawable) obj);
                }
                break;
            case "event.header.bgDrawableImsv.set":
                obj = event.object;
                if (obj instanceof Drawable) {
                    setBackgroundWithImmersive((Drawable) obj);
                }
                break;
            case "event.header.bgColor.set":
                obj = event.object;
                // A non-null object is cast to String and wins; strArg0 is used only when the
                // object is null. The two cases below follow the same rule.
                setBackgroundColor(obj == null ? event.strArg0 : (String) obj);
                break;
            case "event.header.bgColorImsv.set":
                obj = event.object;
                setBackgroundColorWithImmersive(obj == null ? event.strArg0 : (String) obj);
                break;
            case "event.header.fontColor.set":
                obj = event.object;
                setFontColor(obj == null ? event.strArg0 : (String) obj);
                break;
            case "event.header.visible.set":
                obj = event.object;
                // An Integer object wins over intArg0; the value goes unchecked to setVisibility,
                // for example View.GONE.
                setVisibility(obj == null ? event.intArg0 : (Integer) obj);
                break;
        }
    }

    @Override
    public void setBackground(final Drawable backgroundDrawable) {
        // A null drawable leaves the current background in place.
        if (backgroundDrawable == null) {
            return;
        }
        // Off the main thread the call is posted through MDCUtil.post; on it the widget is updated
        // at once. The final parameter is what the lambda captures. Every setter below repeats
        // this pattern.
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setBackground(backgroundDrawable);
            });
        } else {
            mWidget.setBackground(backgroundDrawable);
        }
    }

    @Override
    public void setBackgroundColor(final String color) {
        // An empty or null colour is ignored, so a prop without bgColor leaves the current colour
        // unchanged.
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setBackgroundColor(color);
            });
        } else {
            mWidget.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundColorWithImmersive(final String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()) {
            MDCUtil.post(() -> {
                // Paints the whole root layout, spacer included, whereas setBackgroundColor paints
                // only the widget. Color.parseColor accepts forms like "#FF0000" and throws
                // IllegalArgumentException for text it cannot parse.
                mLinearLayout.setBackgroundColor(Color.parseColor(color));
            });
        } else{
            mLinearLayout.setBackgroundColor(Color.parseColor(color));
        }

    }

    @Override
    public void setBackgroundWithImmersive(final Drawable backgroundDrawable) {
        if (backgroundDrawable == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                // Applies the drawable to the root layout, so it also reaches behind the
                // status-bar spacer.
                ViewCompat.setBackground(mLinearLayout, backgroundDrawable);
            });
        } else {
            ViewCompat.setBackground(mLinearLayout, backgroundDrawable);
        }
    }

    @Override
    public void setFontColor(final String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setFontColor(color);
            });
        } else {
            mWidget.setFontColor(color);
        }
    }

    @Override
    public void setLeftItem(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setLeftItem(itemVO);
            });
        } else {
            mWidget.setLeftItem(itemVO);
        }
    }

    @Override
    public void setMoreItem(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setMoreItem(itemVO);
            });
        } else {
            mWidget.setMoreItem(itemVO);
        }
    }

    @Override
    public void setRightItem(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setRightItem(itemVO);
            });
        } else {
            mWidget.setRightItem(itemVO);
        }
    }

    @Override
    public void setStatusFontColor(String color) {
        // "dark" passes true and "light" passes false to enableImmersiveStatusBar; any other value
        // does nothing. Unlike the setters, it runs on the calling thread with no post.
        SystemBarDecorator systemBarDecorator = new SystemBarDecorator(getRuntimeContext().getContext());
        if ("dark".equals(color)) {
            systemBarDecorator.enableImmersiveStatusBar(true);
        } else if ("light".equals(color)) {
            systemBarDecorator.enableImmersiveStatusBar(false);
        }
    }

    @Override
    public void setSubTitle(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setSubTitle(itemVO);
            });
        } else {
            mWidget.setSubTitle(itemVO);
        }
    }

    @Override
    public void setTitle(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setTitle(itemVO);
            });
        } else {
            mWidget.setTitle(itemVO);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // Has no input guard: every int, including 0, is forwarded to the widget.
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.setVisibility(visibility);
            });
        } else {
            mWidget.setVisibility(visibility);
        }
    }

    @Override
    public void updateLeftItem(final DynamicViewVO itemVO) {
        // The update variants keep the same null guard and thread handling as the set variants,
        // but call the widget's update methods.
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.updateLeftItem(itemVO);
            });
        } else {
            mWidget.updateLeftItem(itemVO);
        }
    }

    @Override
    public void updateMoreItem(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.updateMoreItem(itemVO);
            });
        } else {
            mWidget.updateMoreItem(itemVO);
        }
    }

    @Override
    public void updateRightItem(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.updateRightItem(itemVO);
            });
        } else {
            mWidget.updateRightItem(itemVO);
        }
    }

    @Override
    public void updateSubTitle(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.updateSubTitle(itemVO);
            });
        } else {
            mWidget.updateSubTitle(itemVO);
        }
    }

    @Override
    public void updateTitle(final DynamicViewVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if(Looper.getMainLooper() != Looper.myLooper()){
            MDCUtil.post(()->{
                mWidget.updateTitle(itemVO);
            });
        } else {
            mWidget.updateTitle(itemVO);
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

    @Override
    public void componentWillMount(HeaderContract.Props props) {
        super.componentWillMount(props);
        // Both values come from the runtime context that super.componentWillMount has already set
        // up.
        mContext = getRuntimeContext().getContext();
        mClientParam = getRuntimeContext().getParam();
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        boolean useActionBar = props.isUseActionBar();
        // The action-bar mode is kept only when the context is an AppCompatActivity, because the
        // support action bar comes from that class.
        if (!(mContext instanceof  AppCompatActivity)) {
            useActionBar = false;
        }
        if (useActionBar) {
            // In action-bar mode the widget gets the support action bar, which may be null.
            mWidget.init(mContext);
            mWidget.setActionBar(((AppCompatActivity) mContext).getSupportActionBar());
        } else {
            mWidget.init(mContext);
            // In custom-header mode the framework action bar is hidden so two bars are not shown.
            // The else branch casts to Activity, so the context must be one.
            if (mContext instanceof AppCompatActivity) { // compat v7 actionbar hide
                androidx.appcompat.app.ActionBar supportActionBar = ((AppCompatActivity) mContext).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
            } else { //hide origin actionbar
                android.app.ActionBar actionBar = ((Activity) mContext).getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }
        // Only the custom header gets a spacer as tall as the status bar, above it, so its content
        // sits below the status bar while the immersive background fills that strip.
        if (!useActionBar) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置高度为状态栏高度
            layoutParams.height = SizeUtil.getStatusBarHeight(mContext);
            Space space = new Space(mContext);
            mLinearLayout.addView(space, layoutParams);
        }

        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // a custom view still attached from an earlier mount is detached first.
        ViewParent viewParent = mWidget.getCustomView().getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(mWidget.getCustomView());

        }
        // The height is 100 converted to pixels by CompatWXViewUtil.getRealPxByWidth and truncated
        // to int; the width fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Float.valueOf(CompatWXViewUtil.getRealPxByWidth(100)).intValue());
        mLinearLayout.addView(mWidget.getCustomView(), layoutParams);
        mWidget.setDispatchParent(this);
        // Props are applied last, after the views exist and the dispatch parent is set.
        update(props);
    }

    @Override
    public void componentWillReceiveProps(HeaderContract.Props props) {
        super.componentWillReceiveProps(props);
        // New props are applied through the same setters, which skip null or empty values, so an
        // omitted prop keeps its previous value instead of clearing it.
        update(props);
    }

    private void update(HeaderContract.Props props) {
        // With null props nothing changes; otherwise slots first, then colours, then visibility.
        if (props == null) {
            return;
        }
        this.setLeftItem(props.getLeft());
        this.setRightItem(props.getRight());
        this.setMoreItem(props.getMore());
        this.setTitle(props.getTitle());
        this.setSubTitle(props.getSubTitle());
        this.setFontColor(props.getFontColor());
        this.setBackgroundColor(props.getBgColor());
        this.setBackgroundColorWithImmersive(props.getBgColorImmersive());
        // A null visibility leaves visibility unchanged; otherwise the Integer is unboxed.
        if (props.getVisible() != null) {
            this.setVisibility(props.getVisible());
        }
    }


    /**
     * Reads the requestCode query parameter: with "?requestCode=7" the page opens for result with
     * code 7, while "?requestCode=abc" or no parameter opens it plainly. In both paths
     * mClientParam is bound into the URL by URLUtil.bindParamWith$.
     */
    private void nav(String action) {
        Uri pageLink = Uri.parse(action);
        String requestCode = pageLink.getQueryParameter("requestCode");
        if(!TextUtils.isEmpty(requestCode) &&  MDCUtil.isInteger(requestCode)){
            // bind with client parameters
            Nav.from(mContext).forResult(Integer.valueOf(requestCode)).toUri(URLUtil.bindParamWith$(action, mClientParam));
        }else{
            Nav.from(mContext).toUri(URLUtil.bindParamWith$(action, mClientParam));
        }
    }

}
