package com.alibaba.wireless.windvane;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The WindVane web page screen: shows the page that getUrl() names in a WindvaneFragment. The base
 * reads the intent's data (a URL opened through Nav); subclasses name another source. A URL
 * without a scheme ("//host/path") is loaded over https. Back goes back in the page's history
 * before it leaves the screen.
 */
public class WindvaneActivity extends FragmentActivity {

    public WindvaneFragment windvaneFragment;

    private static final String KEY_CONTAINER_ID = "windvane_container_id";

    private int containerId;

    public String getUrl() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getDataString();
    }

    public static String toLoadableUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_ID)
                ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        windvaneFragment = (WindvaneFragment) getSupportFragmentManager().findFragmentById(containerId);
        boolean restored = windvaneFragment != null;
        if (!restored) {
            windvaneFragment = new WindvaneFragment();
        }
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            windvaneFragment.loadUrl(toLoadableUrl(url));
        }
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), windvaneFragment).commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    /** A page's plugin that started a screen for a result (Album.photoChoose) gets it through the web view. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (windvaneFragment != null) {
            windvaneFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (windvaneFragment != null && windvaneFragment.webView != null && windvaneFragment.webView.canGoBack()) {
            windvaneFragment.webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
