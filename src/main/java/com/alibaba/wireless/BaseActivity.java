/*
 * Abstract AppCompatActivity base that ties a page's lifecycle to shared services. It applies a
 * light status bar in onCreate unless a subclass opts out or remote config blacklists the page,
 * tracks whether the page is resumed, and owns an Rx subscription set and a reload handler, both
 * released in onDestroy. The nested ActivityReloadHandler refreshes the activity only while
 * mResumed is true and drops its activity reference on unsubscribe. An optional page-recycler
 * record, created by setMaxNumOfPageInstance, is moved to the top on each resume and removed on
 * destroy.
 */
package com.alibaba.wireless;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.pagerecycler.MultiplePageRecylerManager;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorEngine;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import app.common.Shareable;
import app.tracking2.PageTracker;
import app.tracking2.PageProvider;
import app.core.AutoRefreshPage;
import app.util3.OrientationFixer;
import app.track.Tracker;
import app.event2.EventBus2;
import app.activity.stack.PageRecycler;
import app.activity.stack.PageRecycler.PageHolder;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements PageProvider, Shareable {
    /**
     * Holds subscriptions added through subscribe or add; all of them are unsubscribed together in
     * onDestroy.
     */
    public CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Null unless setMaxNumOfPageInstance created a record; onResume and onDestroy skip it while
     * null.
     */
    public PageHolder mMultiplePageHolder;
    /**
     * True between onResume and onPause; the reload handler reads it to decide whether a refresh
     * may run.
     */
    public boolean mResumed;

    /**
     * Taken once per instance from the tracker's id sequence and sent with each click event in
     * utClick.
     */
    public long mPageId = Tracker.getInstance().nextId();

    // 是否支持浅色通知栏的全局特性
    // 该特性默认为true
    // 默认是开启沉浸式，特殊页面如果要关闭，可重写该方法返回false
    public boolean enableLightStatusBar() {
        return true;
    }

    /**
     * Returns true when the light status bar must be skipped: the remote switch is the string
     * "false", or the fully qualified class name equals an entry of the comma-separated
     * blackPageList, or Build.MODEL contains an entry of blackModelList. For example,
     * blackModelList "ABC,XYZ" matches model "ABC-100" by substring, while page entries must match
     * exactly. Missing keys fall back to defaults that keep the feature on.
     */
    private boolean isInBlackList() {
        String disableSwitch = OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "native_enable_v5_14_0",
                "true");
        if ("false".equals(disableSwitch)) {
            return true;
        }
        String blackPageList = OrangeConfig.getInstance()
                .getConfig("lst_light_statusbar_config", "blackPageList", "");
        if (!TextUtils.isEmpty(blackPageList)) {
            String[] pages = blackPageList.split(",");
            for (String page : pages) {
                if (this.getClass().getName().equals(page)) {
                    return true;
                }
            }
        }
        String blackModelList = OrangeConfig.getInstance()
                .getConfig("lst_light_statusbar_config", "blackModelList", "");
        if (!TextUtils.isEmpty(blackModelList)) {
            String[] pages = blackModelList.split(",");
            String curModel = Build.MODEL;
            for (String page : pages) {
                if (curModel != null && curModel.contains(page)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void subscribe(Subscription subscription) {
        this.add(subscription);
    }

    public void add(Subscription subscription) {
        this.mSubscriptions.add(subscription);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any base-class setup.
        OrientationFixer.fixOrientationIfEnabled(this);
        super.onCreate(savedInstanceState);
        // Both the subclass opt-out and the remote blacklist must allow it.
        if (enableLightStatusBar() && !isInBlackList()) {
            StatusBarSwitcher.applyStatusBarColor(this, true, StatusBarSwitcher.defaultColor);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler's unsubscribe also clears its activity reference, so it can no longer call
        // onRefresh after this point.
        this.mSubscriptions.unsubscribe();
        this.reloadPageHandler.unsubscribe();
        // 如果开启了pageRecyler，则回收其缓存页面
        if (this.mMultiplePageHolder != null) {
            this.mMultiplePageHolder.removeRecord();
        }
        EventBus2.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mResumed = true;
        // mResumed is set on the line before, so isRefreshable already returns true during this
        // call.
        this.reloadPageHandler.refreshIfNeeded();

        if (this.mMultiplePageHolder != null) {
            this.mMultiplePageHolder.moveToTop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mResumed = false;
    }

    /**
     * Empty hook invoked by the reload handler's doRefresh; subclasses override it to reload their
     * data.
     */
    public void onRefresh() {
    }

    /**
     * 设置界面的缓存上限
     *
     * @param pageAddress 相同资源编号
     * @param maxInstances 最大缓存个数
     */
    public void setMaxNumOfPageInstance(String pageAddress, int maxInstances) {
        // Gets the shared recycler for this address, applies the cap, registers this activity as a
        // record and then enforces the cap; the record is kept so onResume and onDestroy can
        // update it. If createRecord returns null, no limit is enforced and the lifecycle hooks
        // skip it.
        PageRecycler pageRecycler= MultiplePageRecylerManager.getInstance().getRecycler(pageAddress);
        pageRecycler.setMaxInstances(maxInstances);
        this.mMultiplePageHolder = pageRecycler.createRecord(this);
        if (this.mMultiplePageHolder != null) {
            this.mMultiplePageHolder.enforceLimit();
        }
    }

    /**
     * Created with the instance and keeps a reference back to it until onDestroy calls
     * unsubscribe.
     */
    public AutoRefreshPage reloadPageHandler = new ActivityReloadHandler(this);

    /**
     * Bridges AutoRefreshPage to the activity; once activity is cleared, each override returns
     * null or false or does nothing.
     */
    public static class ActivityReloadHandler extends AutoRefreshPage {
        public BaseActivity activity;

        public ActivityReloadHandler(BaseActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public String getPageName2() {
            if (activity == null) {
                return null;
            }
            if (activity.getPageName() != null) {
                return activity.getPageName();
            }
            return activity.getClass().getSimpleName();
        }

        @Override
        public void doRefresh() {
            if (activity != null) {
                activity.onRefresh();
            }
        }

        @Override
        public boolean isRefreshable() {
            // A refresh is allowed only while attached and resumed.
            return activity != null && activity.mResumed;
        }

        @Override
        public void unsubscribe() {
            super.unsubscribe();
            this.activity = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes this activity when a child started with REQUEST_WITH_CLOSE_ABILITY returns
        // result code 1 together with a "close" extra of true.
        if (requestCode == REQUEST_WITH_CLOSE_ABILITY && resultCode == 1 && data != null
                && data.getBooleanExtra("close", false)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // When back_check_pagename is "true", the page field is enabled only for pages with a
            // non-null page name; otherwise it is always enabled. Any exception from back handling
            // or tracking is caught and dropped.
            boolean checkPageName = "true".equals(
                    OrangeConfig.getInstance().getConfig("lst_track_config", "back_check_pagename", "false"));
            if (!checkPageName || (checkPageName && getPageName() != null)) {
                PageTracker.getInstance().enablePageField();
            }
            BehaviorEngine.getInstance().sendActivityOnBackPressSync(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The finish event is sent after super.finish, and a failure only prints its stack trace.
        try {
            BehaviorEngine.getInstance().sendActivityFinishSync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void utClick(String eventId, String spm, String... propertys) {
        // Sends this instance's mPageId and getPageName(), which is null unless a subclass
        // overrides it.
        Tracker.getInstance().logEventWithSpm(mPageId, this.getPageName(), eventId, spm);
    }

    @Override
    public String getPageName() {
        // Returning null here also makes the reload handler fall back to the class name.
        return null;
    }

    @Override
    public String getSpm() {
        return null;
    }

    @Override
    public Map<String, String> getProperties() {
        return null;
    }

    @Override
    public boolean needConvertToShortUrl() {
        return true;
    }

    @Override
    public Map<String, String> getNeedEncryptParams() {
        // Puts the current login user id under the "imtraceid" key.
        Map<String, String> map = new HashMap<>();
        map.put("imtraceid", Login.getUserId());
        return map;
    }

    @Override
    public String shareInfo() {
        return null;
    }

    /**
     * onActivityResult compares against this request code to decide whether to close this page.
     */
    public static int REQUEST_WITH_CLOSE_ABILITY = 0x9012;

}
