/*
 * Attaches shared page-level state and lifecycle hooks to a component group. On mount it casts the
 * component to a group, copies identity, parameters, target, account and layer manager out of the
 * runtime context into public fields, then subscribes to the page lifecycle stream and routes each
 * state to an empty hook that subclasses override. componentWillMount must run before any observe
 * helper, because those read mComponent, which is set only there. Subclasses add their own
 * subscriptions to mDisposables. Two static predicates test events by name and return false for
 * null.
 */
package com.taobao.message.chat.component.chat;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * global bizFeature for mp
 */
public abstract class CommonBizFeature<C extends AbsComponent> extends ComponentExtension<C> {
    public static final String TAG = "CommonBizFeature";

    public IAccount mIAccount;
    public RuntimeContext mRuntimeContext;
    public String mIdentity;
    public String mExtra;
    /**
     * Starts as an empty Bundle but is replaced in initData by the context's parameter bundle, so
     * after mount it is whatever getParam returns.
     */
    public Bundle mParam = new Bundle();
    public Target mTarget;
    public Activity mContext;
    public String mDataSource;
    public String mEntityType;
    /**
     * Stays -1 when the parameters carry no usable "bizType", because -1 is the fallback passed in
     * initData.
     */
    public int mBizType;
    public ILayerManager mLayerManager;
    /**
     * Holds this feature's subscriptions and any that subclasses add, such as header lookups and
     * profile queries.
     */
    public CompositeDisposable mDisposables = new CompositeDisposable();
    public AbsComponentGroup mComponent;

    @Override
    public void componentWillMount(@NonNull final C component) {
        super.componentWillMount(component);
        // The cast throws ClassCastException unless the component is an AbsComponentGroup; every
        // observe helper below depends on this field.
        mComponent = (AbsComponentGroup) component;
        // Must run before the lifecycle subscription, because the next statement reads
        // mRuntimeContext, which is null until initData sets it.
        initData(component.getRuntimeContext());
        mDisposables.add(mRuntimeContext.getPageLifecycle()
                .subscribe(new Consumer<PageLifecycle>() {
                    @Override
                    public void accept(PageLifecycle pageLifecycle) throws Exception {
                        // Each of the six handled states calls its matching hook; any other value
                        // is silently ignored.
                        switch (pageLifecycle) {
                            case PAGE_CREATE:
                                onPageCreate();
                                break;
                            case PAGE_START:
                                onPageStart();
                                break;
                            case PAGE_RESUME:
                                onPageResume();
                                break;
                            case PAGE_PAUSE:
                                onPagePause();
                                break;
                            case PAGE_STOP:
                                onPageStop();
                                break;
                            case PAGE_DESTORY:
                                onPageDestroy();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only logs; by RxJava rules, an error ends the stream, so no lifecycle
                        // hooks fire after it.
                        MessageLog.e(TAG, throwable.toString());
                    }
                }));
    }

    //--------------------------life ctrl start-------------------------------------------------

    public void onPageCreate() {

    }

    /**
     * Every hook is empty, so a subclass overrides only the states it cares about.
     */
    public void onPageStart() {

    }

    public void onPageResume() {

    }

    public void onPagePause() {

    }

    public void onPageStop() {

    }

    public void onPageDestroy() {

    }

    //--------------------------life ctrl end-------------------------------------------------

    public <T extends IComponentized> Observable<T> observeComponentByClass(Class<T> clazz) {
        // Delegates to the group set at mount; calling it earlier throws NullPointerException.
        return mComponent.observeComponentByClass(clazz);
    }

    public Observable<IComponentized> observeComponentById(final String componentId) {
        return mComponent.observeComponentById(componentId);
    }

    public Observable<IComponentized> observeComponentByName(final String componentName) {
        return mComponent.observeComponentByName(componentName);
    }

    public <T extends IComponentized> Observable<T> observeComponentById(final String componentId, Class<T> clazz) {
        // ofType drops emitted components that are not instances of clazz instead of failing the
        // stream.
        return mComponent.observeComponentById(componentId).ofType(clazz);
    }

    public <T extends IComponentized> Observable<T> observeComponentByName(final String componentName, Class<T> clazz) {
        return mComponent.observeComponentByName(componentName).ofType(clazz);
    }


    private void initData(RuntimeContext context) {
        mRuntimeContext = context;
        mContext = context.getContext();
        mIdentity = context.getIdentifier();
        // bizData is read only when component info exists; otherwise mExtra stays null.
        mExtra = context.getComponentInfo() == null ? null : context.getComponentInfo().bizData;
        mParam = context.getParam();
        mLayerManager = context.getLayerManager();
        // A missing key gives null, and that null is passed to Target.obtain unchanged.
        String targetId = context.getParam().getString("targetId");
        String targetType = context.getParam().getString("targetType");
        mDataSource = context.getParam().getString("datasourceType");
        mEntityType = context.getParam().getString("entityType");
        mBizType = ValueUtil.getInteger(context.getParam(), context.getParam(), "bizType", -1);
        mTarget = Target.obtain(targetType, targetId);
        // The account is looked up by the same identifier used for service injection in
        // subclasses.
        mIAccount = AccountContainer.getInstance().getAccount(mIdentity);
    }

    public static boolean equalsActivityResult(Event event, int requestCode) {
        if (event == null) {
            return false;
        }
        // Both parts must hold: with requestCode 100, an onActivityResult event with intArg0 100
        // gives true, and one with intArg0 101 gives false.
        return TextUtils.equals(event.name, "event.base.container.onActivityResult") && event.intArg0 == requestCode;
    }

    public static boolean equalsEvent(Event event, String eventName) {
        if (event == null) {
            return false;
        }
        // The name comparison goes through TextUtils.equals, so a null event name yields false for
        // any non-null eventName.
        return TextUtils.equals(event.name, eventName);
    }
}
