package app.degrade;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.aliweex.bundle.WeexPageContract;

import app.tracking2.PageTracker;

/**
 * Tracks a Weex page's appearance: each time the page shows, a "weex" hit names its URL.
 */
public class UserTrackPresenter implements WeexPageContract.IUTPresenter {
    public Activity activity;
    public Fragment fragment;

    public UserTrackPresenter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void viewAppear(String url) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("weex");
        builder.setControlName("page_appear");
        builder.putProperty("url", url);
        builder.send2();
    }

    @Override
    public void viewDisAppear() {
    }

    @Override
    public void destroy() {
        activity = null;
        fragment = null;
    }
}
