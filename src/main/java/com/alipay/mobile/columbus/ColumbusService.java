/*
 * Holds app-wide state for the survey service: the Application, its manifest meta-data and the
 * collaborators supplied through setters. getInstance lazily builds one shared instance,
 * preferring a class loaded by name through reflection and falling back to this base class, whose
 * survey and behavior methods do nothing. attatchContext should run before init, since init reads
 * its hook class names from the meta-data that attatchContext loads. init then runs an optional
 * pre-init Runnable, then onInit, then an optional post-init Runnable.
 */
package com.alipay.mobile.columbus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alipay.mobile.columbus.common.UIConfigResolver;
import com.alipay.mobile.columbus.filter.InviteFilter;
import com.alipay.mobile.columbus.util.CustomLogUtil;
import com.alipay.mobile.columbus.util.ReflectUtil;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.behavior.BehaviorTask;

import java.util.Map;

public class ColumbusService {
    public static final String PRE_INIT_TASK_NAME = "com.alipay.mobile.columbus.preInit";
    public static final String POST_INIT_TASK_NAME = "com.alipay.mobile.columbus.postInit";
    public static final String TAG = "ColumbusService";

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * observe a partly constructed instance.
     */
    public static volatile ColumbusService sInstance;
    public AppDataProvider mAppDataProvider;
    public UIConfigResolver mUiConfigResolver;
    public Application mApplication;
    public Bundle appMetaData;
    public InviteFilter mInviteFilter;
    public CustomLogUtil mCustomLogUtil;


    public static ColumbusService getInstance() {
        if (null == sInstance) {
            synchronized (ColumbusService.class) {
                if (null == sInstance) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from each creating an instance.
                    sInstance = ReflectUtil.newInstance("com.alipay.mobile.columbus.service.ColumbusServiceImpl");
                }
                // Reached when reflective creation yields null, so the plain base class is used
                // and getInstance never returns null.
                if (null == sInstance) {
                    sInstance = new ColumbusService();
                }
            }
        }
        return sInstance;
    }

    public void afterLogin(String userId, boolean isFirst) {

    }

    public void attatchContext(Application application) {
        this.mApplication = application;
        try {
            // Any failure here is swallowed and leaves appMetaData unset, which makes
            // getMetaDataString return "" for every key.
            appMetaData = application.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
        }
    }

    public AppDataProvider getAppDataProvider() {
        return mAppDataProvider;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public Context getContext() {
        return mApplication;
    }

    public CustomLogUtil getCustomLogUtil() {
        return mCustomLogUtil;
    }

    public InviteFilter getInviteFilter() {
        return mInviteFilter;
    }

    public String getMetaDataString(String key) {
        // Without meta-data this returns "" rather than null; with meta-data, Bundle.getString
        // returns null for a missing key.
        if (appMetaData != null)
            return appMetaData.getString(key);
        else
            return "";
    }

    public UIConfigResolver getUiConfigResolver() {
        return mUiConfigResolver;
    }

    public void addBehaviorTask(BehaviorTask behaviorTask) {

    }

    public void removeBehaviorTask(BehaviorTask behaviorTask) {

    }

    public void init() {
        // The Runnable's class name comes from the manifest meta-data; when ReflectUtil yields
        // null the hook is skipped and init continues.
        Runnable preInitTask = ReflectUtil.newInstance(getMetaDataString(PRE_INIT_TASK_NAME));
        if (preInitTask != null) {
            preInitTask.run();
        }

        // onInit always runs between the two optional hooks, so pre-init work finishes before it
        // and post-init work starts after it.
        onInit();

        Runnable postInitTask = ReflectUtil.newInstance(getMetaDataString(POST_INIT_TASK_NAME));
        if (postInitTask != null) {
            postInitTask.run();
        }
    }

    /**
     * Empty hook that a subclass can override to do its own setup during init.
     */
    public void onInit() {

    }

    public void requestQuestion(final String withPointId, final Activity activity, final RapidSurveyCallback callback) {
        // Delegates with a null criterion map, so the four-argument overload must accept null
        // there.
        requestQuestion(withPointId, activity, null, callback);
    }

    public void requestQuestion(final String withPointId, final Activity activity, final Map<String, String> criterion, final RapidSurveyCallback callback) {

    }

    public void requestQuestionForJudge(final String withPointId, final Activity activity, final Map<String, String> criterion, final RapidSurveyCallback callback) {

    }

    public void setAppDataProvider(AppDataProvider appDataProvider) {
        this.mAppDataProvider = appDataProvider;
    }

    public void setCustomLogUtil(CustomLogUtil customLogUtil) {
        mCustomLogUtil = customLogUtil;
    }

    public void setInviteFilter(InviteFilter inviteFilter) {
        mInviteFilter = inviteFilter;
    }

    public void setUiConfigResolver(UIConfigResolver uiConfigResolver) {
        this.mUiConfigResolver = uiConfigResolver;
    }
}
