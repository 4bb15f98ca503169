/*
 * Routes the app to one of two home screens, MainActivity or TccMainActivity, in response to
 * IntValue events. start fetches the tab config and subscribes on EventBus2: values 1 and 3 run
 * querySign, 4 routes straight to MainActivity, and other values are ignored. querySign asks
 * PrefetchManager for the deep-mix flag; true routes to TccMainActivity, false routes to
 * MainActivity and refreshes the Evnelor config, and an error only refreshes the config. Each
 * router finishes the activities it collected, starts its target if none is open, and stores the
 * flag in PrefetchManager.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TransferMainActivity;
import com.taobao.tao.log.TLog;

import app.status.IntValue;
import app.tabs.config.ResultCallback;
import app.tabs.config.TabConfigManager;
import app.event2.EventBus2;
import initengine.task.AppStartable;
import evnelor.eyas.EyasConfigManager;
import app.prefetch.PrefetchManager;
import app.rx.DefaultErrorSubscriber;
import app.util3.ActivityTracker;
import app.util3.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import rx.subscriptions.CompositeSubscription;

/**
 * 本地根据排量路由首页
 */

public class TccHomeTabJob implements AppStartable {
        /**
         * Holds the subscription of the current querySign request so that a newer query can drop
         * it.
         */
        public CompositeSubscription compositeSubscription = new CompositeSubscription();

        /**
         * Prefers the top activity as the launching context and falls back to the application when
         * none is tracked.
         */
        private Context getContext() {
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (activity != null) {
                        return activity;
                } else {
                        return AppContext.getApplication();
                }
        }

        private void querySign() {
                // Any pending query is cleared before a new one; the composite stays usable
                // for later adds.
                compositeSubscription.clear();
                TLog.logi("TccHomeTabJob", "", "querySign");
                compositeSubscription.add(PrefetchManager.getInstance().querySign(new PrefetchManager.PrefetchListener() {
                        @Override
                        public void onDeepMixChanged(boolean enabled) {
                                // getContext runs when the answer arrives, not when the query was
                                // sent, so routing uses whatever activity is on top at that
                                // moment.
                                if (enabled) {
                                        routerTccMainActivity(getContext());
                                } else {
                                        routerMainActivity(getContext());
                                        EyasConfigManager.getInstance().refreshEvneLorConfig();
                                }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                                // On error the current home screen stays as it is; only the config
                                // refresh runs.
                                EyasConfigManager.getInstance().refreshEvneLorConfig();
                        }

                        @Override
                        public void onCompleted() {

                        }
                }));
        }

        private void routerMainActivity(Context context) {
                TLog.logi("Home", "", "routerMainActivity...start");
                List<Activity> activities = new ArrayList<>();
                boolean flag = false;
                Stack<Activity> stack = ActivityTracker.getInstance().getActivityStack();
                // Scans in the Stack's iteration order, index 0 first, and stops at the first
                // MainActivity; everything before it except null entries is collected. Example:
                // [Splash, Detail, MainActivity, Cart] collects Splash and Detail, finds
                // MainActivity so nothing new starts, and leaves Cart open.
                if (stack != null && stack.size() > 0) {
                        for (Activity a : stack) {
                                if (a instanceof MainActivity) {
                                        flag = true;
                                        break;
                                }

                                // UserLoginActivity is never collected, so a login screen survives
                                // the switch.
                                if (a != null && !(a instanceof MainActivity) && !(a instanceof UserLoginActivity)) {
                                        activities.add(a);
                                }
                        }
                }

                // When no MainActivity was found, the whole stack apart from login screens has
                // been collected, so each such activity is finished after the new MainActivity is
                // started.
                if (!flag) {
                        TLog.logi("Home", "", "routerMainActivity...end");
                        TransferMainActivity.startMainActivity(context, false);
                }

                for (Activity a : activities) {
                        a.finish();
                }
                // Stores false even when MainActivity was already open and nothing was started.
                PrefetchManager.getInstance().setDeepMixEnabled(false);
        }

        /**
         * Uses the same scan, collection and finishing rules as routerMainActivity, but looks for
         * TccMainActivity, starts it when absent and stores true.
         */
        private void routerTccMainActivity(Context context) {
                TLog.logi("Home", "", "routerTccMainActivity...start");
                List<Activity> activities = new ArrayList<>();
                boolean flag = false;
                Stack<Activity> stack = ActivityTracker.getInstance().getActivityStack();
                if (stack != null && stack.size() > 0) {
                        for (Activity a : stack) {
                                if (a instanceof TccMainActivity) {
                                        flag = true;
                                        break;
                                }

                                if (a != null && !(a instanceof TccMainActivity) && !(a instanceof UserLoginActivity)) {
                                        activities.add(a);
                                }
                        }
                }

                if (!flag) {
                        TLog.logi("Home", "", "routerTccMainActivity...end");
                        TransferMainActivity.startTccMainActivity(context, false);
                }

                for (Activity a : activities) {
                        a.finish();
                }
                PrefetchManager.getInstance().setDeepMixEnabled(true);
        }

        @Override
        public void start(Application application) {
                // Passes a null callback, so the result of the tab fetch is not handled here.
                TabConfigManager.getInstance().fetchTabConfig((ResultCallback) null);
                EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
                        @Override
                        public void onNext(IntValue intValue) {
                                super.onNext(intValue);
                                switch (intValue.value) {
                                        case 1:
                                        case 3:
                                                querySign();
                                                break;
                                        case 4:
                                                routerMainActivity(getContext());
                                                break;
                                }
                        }
                });
        }
}
