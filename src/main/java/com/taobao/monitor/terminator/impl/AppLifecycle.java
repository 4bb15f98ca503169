/*
 * Feeds Android activity events, and optionally fragment events, into a StageLifecycle.
 * Constructing it registers the instance with the application taken from the global context. Each
 * activity callback then forwards a named event with the activity attached. onCreated calls start
 * before its event and onPaused calls stop after its event, so both of those events fall inside
 * the start and stop pair. For FragmentActivity screens, one FragmentLifecycle per activity
 * reports every fragment event under the hosting activity.
 */
package com.taobao.monitor.terminator.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;

public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

  public final StageLifecycle stageLifecycle;

  public AppLifecycle(StageLifecycle stageLifecycle) {
    ((Application) Global.instance().context()).registerActivityLifecycleCallbacks(this);
    this.stageLifecycle = stageLifecycle;
  }

  @Override
  public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
    stageLifecycle.start(activity);
    stageLifecycle.notifyLifecycle(activity, "onCreated");
    // Fragment tracking is on unless the "needFragmentLifecycle" setting is stored as text other
    // than "true". The true flag makes the callbacks also cover fragments nested in child fragment
    // managers.
    if (Switcher.value("needFragmentLifecycle", true) && activity instanceof FragmentActivity) {
      ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycle(activity), true);
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    stageLifecycle.notifyLifecycle(activity, "onDestroyed");
  }

  @Override
  public void onActivityPaused(Activity activity) {
    stageLifecycle.notifyLifecycle(activity, "onPaused");
    // stop is called after notifyLifecycle, so the pause event is reported before stageLifecycle
    // stops the activity.
    stageLifecycle.stop(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // StageEyeImpl gets a dedicated resume hook ahead of the generic event; other StageLifecycle
    // implementations see only the notification.
    if (stageLifecycle instanceof StageEyeImpl) {
      ((StageEyeImpl) stageLifecycle).onActivityResumed(activity);
    }
    stageLifecycle.notifyLifecycle(activity, "onResumed");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    stageLifecycle.notifyLifecycle(activity, "onActivitySaveInstanceState");
  }

  @Override
  public void onActivityStarted(Activity activity) {
    stageLifecycle.notifyLifecycle(activity, "onStarted");
  }

  @Override
  public void onActivityStopped(Activity activity) {
    stageLifecycle.notifyLifecycle(activity, "onStopped");
  }

  /**
   * Created once per FragmentActivity in onActivityCreated, and it reads the outer instance's
   * stageLifecycle field. Event names are the fragment's toString followed directly by the
   * callback name, so a fragment printing as "F{1}" yields "F{1}onFragmentResumed".
   */
  public class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    public static final String TAG = "FragmentLifecycle";

    /**
     * Passed as the activity for every fragment event, so events from all fragments of one screen
     * are reported under that screen's activity.
     */
    public Activity mActivity;

    public FragmentLifecycle(Activity activity) {
      this.mActivity = activity;
    }

    @Override
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
      // Each override calls the empty base method and then forwards one event; only the appended
      // suffix differs between them.
      super.onFragmentActivityCreated(fm, f, savedInstanceState);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentActivityCreated");
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
      super.onFragmentAttached(fm, f, context);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentAttached");
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
      super.onFragmentCreated(fm, f, savedInstanceState);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentCreated");
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentDestroyed(fm, f);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentDestroyed");
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentDetached(fm, f);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentDetached");
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentPaused(fm, f);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentPaused");
    }

    @Override
    public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
      super.onFragmentPreAttached(fm, f, context);
      // Unlike the other suffixes, this one starts with an underscore, so code that matches event
      // names must include it, as in "F{1}_onFragmentPreAttached".
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "_onFragmentPreAttached");
    }

    @Override
    public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
      super.onFragmentPreCreated(fm, f, savedInstanceState);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentPreCreated");
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentResumed(fm, f);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentResumed");
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
      super.onFragmentSaveInstanceState(fm, f, outState);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentSaveInstanceState");
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentStarted(fm, f);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentStarted");
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentStopped(fm, f);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentStopped");
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
      super.onFragmentViewCreated(fm, f, v, savedInstanceState);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentViewCreated");
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentViewDestroyed(fm, f);
      stageLifecycle.notifyLifecycle(mActivity, f.toString() + "onFragmentViewDestroyed");
    }
  }

}
