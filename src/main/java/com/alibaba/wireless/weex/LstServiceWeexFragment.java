/*
 * Hosts a Weex page in a fragment and swaps it for a Windvane web view fragment when rendering
 * fails or a load countdown runs out. newLstInstanceWithTemplate reuses or adds the fragment under
 * the Weex tag, with its URL, template and container id stored in the arguments. degradeToWebView
 * later uses that container id to place the replacement. Events from the app's event buses are
 * forwarded to the page as Weex global events through one CompositeSubscription, which onCreate
 * creates and onDestroy unsubscribes. Page lifecycle steps are reported as H5 behaviour events,
 * and render failures as tracking hits.
 */
package com.alibaba.wireless.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliweex.bundle.WeexPageContract;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.lstweex.LstWeexPageFragment;
import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.WindvaneFragment;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;

import app.ui.TimerScheduler;
import app.dynamic.model.CargoAddedEvent;
import app.dynamic.model.MyInfoEvent;
import app.dynamic.model.NavigationEvent;
import app.dynamic.model.UnreadMsgEvent;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import app.degrade.DegradeConfig;
import app.degrade.UserTrackPresenter;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LstServiceWeexFragment extends LstWeexPageFragment {
    /**
     * Set only after a fallback to the web view, so later activity results reach that fragment.
     */
    public LstWebViewFragment degradeWebView;
    /**
     * Holds every event-bus subscription. onCreate creates it before calling any method that adds
     * to it.
     */
    public CompositeSubscription mCompositeSubscription;
    private boolean mRenderListenersRegistered;

    /**
     * Supplies the page's loading view as a NetResultView that is created on the first call and
     * returned again on later calls.
     */
    public static class ProgressBarHolder implements WeexPageContract.IProgressBar {

        public NetResultView progressView;

        @Override
        public View createProgressBar(Context ctx) {
            if (progressView == null) {
                progressView = new NetResultView(ctx);
                // This is the same id that ErrorViewHolder looks up to show the error state.
                progressView.setId(R.id.lst_wx_fragment_error);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
            }
            return progressView;
        }

        @Override
        public void showProgressBar(boolean show) {
            if (progressView != null) {
                if (show) {
                    progressView.onLoading();
                } else {
                    // Hiding the progress leaves an error state in place instead of switching the
                    // view to success.
                    if (!progressView.isStateError()) {
                        progressView.onSuccess();
                    }
                }
            }
        }

        @Override
        public void destroy() {
            if (progressView != null) {
                progressView = null;
            }
        }
    }

    /**
     * Shows render errors through a NetResultView found under the error view the container
     * supplies, with a retry button that reloads the page.
     */
    public static class ErrorViewHolder implements WeexPageContract.IErrorView {

        public LstServiceWeexFragment fragment;
        public View errorView;
        public NetResultView retryView;

        public ErrorViewHolder(LstServiceWeexFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void createErrorView(Context ctx, View errorView) {
            this.errorView = errorView;
        }

        @Override
        public void showErrorView(boolean show, String errorMsg) {
            if (errorView != null) {
                // Searches the supplied error view's subtree for the id that ProgressBarHolder
                // assigns; if no such view is found, nothing is shown or hidden.
                retryView = (NetResultView) errorView.findViewById(R.id.lst_wx_fragment_error);
                if (retryView != null) {
                    if (show) {
                        retryView.onError(errorMsg);
                        retryView.clickRetry();
                        if (errorView.getContext() != null) {
                            retryView.setButton(errorView.getContext().getString(R.string.common_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The fragment may have been detached, or cleared by destroy,
                                    // by the time of the click, so reload runs only while it is
                                    // still added.
                                    if (fragment != null && fragment.isAdded()) {
                                        fragment.reload();
                                    }
                                }
                            });
                        }
                    } else {
                        retryView.onSuccess();
                    }
                }
            }
        }

        @Override
        public void destroy() {
            // Clearing the fragment reference means a retry click after destroy reaches nothing.
            errorView = null;
            fragment = null;
        }
    }

    /**
     * Replaces this fragment in its container with a Windvane fragment loading the given URL.
     * Nothing happens without an activity or arguments. The container id is the one
     * newLstInstanceWithTemplate stores.
     */
    private void degradeToWebView(String renderUrl) {
        if (getActivity() != null && getArguments() != null) {
            int containerViewId = getArguments().getInt(FRAGMENT_ARG_CONTAINER_VIEW_ID);
            LstWebViewFragment fragment = new WindvaneFragment();
            // commitAllowingStateLoss lets the swap run from render callbacks that may arrive
            // after the activity has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
            fragment.loadUrl(renderUrl);
            degradeWebView = fragment;
        }
    }

    /**
     * If a fragment is already registered under the Weex tag, it is returned unchanged and the new
     * arguments are ignored. Otherwise a new instance is added to the container and returned
     * before the asynchronous transaction has run.
     */
    public static LstServiceWeexFragment newLstInstanceWithTemplate(FragmentActivity fragmentActivity, String template, String pageName,
                                                                    HashMap<String, Object> customOptions, int containerViewId) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();

        LstServiceWeexFragment fragment = (LstServiceWeexFragment) fm.findFragmentByTag(WeexPageFragment.FRAGMENT_TAG);
        if (fragment != null) {
            return fragment;
        }
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(template)) {
            args.putString(WeexPageFragment.FRAGMENT_ARG_TEMPLATE, template);
        }
        if (!TextUtils.isEmpty(pageName)) {
            // The page name serves as both bundle URL and render URL. An empty name leaves both
            // unset, so getRenderURLFromArg then returns null.
            args.putString(WeexPageFragment.FRAGMENT_ARG_BUNDLE_URL, pageName);
        }
        if (!TextUtils.isEmpty(pageName)) {
            args.putString(WeexPageFragment.FRAGMENT_ARG_RENDER_URL, pageName);
        }
        if (customOptions != null) {
            args.putSerializable(WeexPageFragment.FRAGMENT_ARG_CUSTOM_OPT, customOptions);
        }

        args.putInt(LstWeexPageFragment.FRAGMENT_ARG_CONTAINER_VIEW_ID, containerViewId);

        Fragment fragmentLst = Fragment.instantiate(fragmentActivity,
                LstServiceWeexFragment.class.getName(), args);

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerViewId, fragmentLst, WeexPageFragment.FRAGMENT_TAG);
        ft.commitAllowingStateLoss();

        return (LstServiceWeexFragment) fragmentLst;
    }

    private void notifyAddedToCartEvent() {
        // Forwards cart additions as addCargoSuccess with the offer id. Events without an offer
        // id, or arriving while no Weex instance exists, are ignored.
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(CargoAddedEvent.class, new DefaultErrorSubscriber<CargoAddedEvent>() {
            @Override
            public void onNext(CargoAddedEvent event) {
                if (getWXSDKInstance() != null && event != null && !TextUtils.isEmpty(event.offerId)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("offerId", event.offerId);
                    getWXSDKInstance().fireGlobalEventCallback("addCargoSuccess", map);
                }
            }
        }));
    }

    private void notifyMyInfoEvent() {
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(MyInfoEvent.class, new DefaultErrorSubscriber<MyInfoEvent>() {
            @Override
            public void onNext(MyInfoEvent event) {
                if (getWXSDKInstance() != null) {
                    // The event's own key becomes the Weex event name, and its extras become the
                    // payload.
                    getWXSDKInstance().fireGlobalEventCallback(event.key, event.extras);
                }
            }
        }));
    }

    private void notifyTimerEvent() {
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(TimerScheduler.TaskEvent.class, new DefaultErrorSubscriber<TimerScheduler.TaskEvent>() {
            @Override
            public void onNext(TimerScheduler.TaskEvent event) {
                if (event != null && event.task != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    List<Object> taskList = new ArrayList<>();
                    taskList.add(event.task);
                    try {
                        // Round-trips the one-element list through fastjson, so result carries a
                        // JSON array string holding a single task object.
                        JSON taskJSON = JSON.parseArray(JSON.toJSONString(taskList));
                        if (taskJSON != null) {
                            map.put("result", taskJSON.toJSONString());
                            // The success tracking hit is sent only when a Weex instance is
                            // present to receive the event.
                            if (getWXSDKInstance() != null) {
                                getWXSDKInstance().fireGlobalEventCallback("TimedTaskEvent", map);
                                String msg = "time event was receive with task id = " + event.task.eventId + ", time = " + event.task.eventTime;
                                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("timer");
                                hitBuilder.setControlName("timer task event was trigger success ");
                                hitBuilder.putProperty("eventId", event.task.eventId);
                                hitBuilder.putProperty("eventTime", event.task.eventTime);
                                hitBuilder.send2();
                            }
                        }
                    } catch (Exception e) {
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("timer");
                        hitBuilder.setControlName("timer event occur exception = " + e.toString());
                        hitBuilder.send2();
                    }

                }
            }
        }));
    }

    private void registerTabChangeEvent() {
        // Uses the main bus's subject rather than subscribe3 and delivers on the main thread. A
        // NavigationEvent whose first is home sends enter; any other value sends leave.
        mCompositeSubscription.add(EventBus2.getInstance("main").publishSubject(NavigationEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent o) {
                        HashMap<String, Object> map = new HashMap<>();
                        if ("home".equals(o.first)) {
                            map.put("type", "enter");
                        } else {
                            map.put("type", "leave");
                        }
                        if (getWXSDKInstance() != null) {
                            getWXSDKInstance().fireGlobalEventCallback("tabChangeEvent", map);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    public String getRenderURLFromArg() {
        return getArguments() == null ? null : getArguments().getString(WeexPageFragment.FRAGMENT_ARG_RENDER_URL);
    }

    public void notifyUnreadMsgs() {
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(UnreadMsgEvent.class, new DefaultErrorSubscriber<UnreadMsgEvent>() {
            @Override
            public void onNext(UnreadMsgEvent event) {
                if (getWXSDKInstance() != null) {
                    JSONObject jsonObject = new JSONObject();
                    // The message count is always sent as 0; only the system count comes from the
                    // event.
                    jsonObject.put("wangwangMessageCount", 0);
                    jsonObject.put("wangwangSystemCount", event.count);
                    getWXSDKInstance().fireGlobalEventCallback("messageWWInfo", jsonObject);
                }

            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (degradeWebView != null) {
            degradeWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeSubscription = new CompositeSubscription();
        // The timer and tab subscriptions start at creation. The unread, info and cart
        // subscriptions wait for the first successful render.
        notifyTimerEvent();

        // set count down if necessary
        if (DegradeConfig.isDegraded(getRenderURLFromArg())) {
            // With the countdown on, a load that exceeds the configured timeout ends in
            // onWXLoadCountTimerFinish, which falls back to the web view.
            setCountDownEnable(true, DegradeConfig.getTimeoutMs());
        }
        setUserTrackPresenter(new UserTrackPresenter(getActivity(), this));
        setProgressBarView(new ProgressBarHolder());
        // Both holders are installed here in onCreate, so the page's loading and error states use
        // NetResultView.
        setErrorView(new ErrorViewHolder(this));
        registerTabChangeEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // Unsubscribing ends every bus subscription added so far, including those added on
            // render.
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BehaviorEngine.getInstance().sendH5Event("com.alipay.mobile.nebula.h5PageResume",
                getRenderURLFromArg(), null);
    }

    @Override
    public void onWXException(WXSDKInstance instance, boolean shouldDegrade, String errCode, String msg) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("weex");
        builder.setControlName("render_exception");
        builder.putProperty("url", getRenderURLFromArg());
        builder.putProperty("errCode", errCode);
        builder.putProperty("msg", msg);
        builder.putProperty("shouldDegrade", String.valueOf(shouldDegrade));
        builder.send2();

        if (WXEnvironment.isApkDebugable()) {
            // Debuggable builds show the error message as a toast when the
            // showtoast_encounter_error preference is on.
            boolean notMaintainWXException = PreferenceManager.getDefaultSharedPreferences(instance.getContext()).getBoolean("showtoast_encounter_error", false);
            if (notMaintainWXException) {
                Toast.makeText(instance.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        }
        // The degrade_all switch's action falls back to the web view unconditionally, while its
        // fallback does so only when shouldDegrade is true. trigger.execute decides which of the
        // two runs.
        Trigger trigger = OnlineSwitch.getTrigger("degrade_all");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                // getRenderUrl comes from the parent class, while the tracking hits use the
                // argument URL.
                degradeToWebView(getRenderUrl());
                return null;
            }
        });
        trigger.setFallback(new Provider() {
            @Override
            public Object handle() {
                if (shouldDegrade) {
                    degradeToWebView(getRenderUrl());
                }
                return null;
            }
        });
        trigger.execute();
    }

    @Override
    public void onWXLoadCountTimerFinish() {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("weex");
        builder.setControlName("timeout_exception");
        builder.putProperty("url", getRenderURLFromArg());
        builder.send2();
        // A timed-out load always falls back. The countdown that leads here is enabled only in
        // onCreate, for degraded URLs.
        degradeToWebView(getRenderUrl());
    }

    @Override
    public void onWXRenderSuccess(WXSDKInstance instance, int i, int i1) {
        // These listeners are added on the first successful render only, so repeated renders
        // do not register duplicate subscribers.
        if (!mRenderListenersRegistered) {
            mRenderListenersRegistered = true;
            notifyUnreadMsgs();
            notifyMyInfoEvent();
            notifyAddedToCartEvent();
        }
        // Unlike the listener setup, the openUrl event is sent on every successful render.
        BehaviorEngine.getInstance().sendH5Event("com.alipay.mobile.nebula.openUrl",
                getRenderURLFromArg(), null);
    }

    @Override
    public void onWXViewCreated(WXSDKInstance instance, View view) {
        super.onWXViewCreated(instance, view);
        BehaviorEngine.getInstance().sendH5Event("com.alipay.mobile.nebula.h5PageDoLoadUrl",
                getRenderURLFromArg(), null);
    }

}
