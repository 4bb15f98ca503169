package com.alibaba.wireless.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.lstretailer.launch.job.platform.AppConfigJob;

import app.cache.ProxyRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web tab page: the tab switcher gives it its URL right after creating it, before its view
 * exists; the page is loaded once the fragment is shown, and a reload keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class WindvaneFragmentTest {

    @After
    public void tearDown() {
        ProxyRegistry.proxies.clear();
    }

    @Test
    public void theUrlGivenBeforeTheViewExistsIsLoadedWhenTheFragmentIsShown() {
        // The app config job of the start registers the services the web view reads.
        new AppConfigJob().start(RuntimeEnvironment.getApplication());
        String url = "https://nativetab.m.1688.com/index.html?name=home";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WindvaneFragment fragment = new WindvaneFragment();
        fragment.loadUrl(url);
        assertNull(fragment.webView);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertNotNull(fragment.webView);
        assertEquals(url, fragment.webView.getUrl());
        fragment.reload();
        assertEquals(url, fragment.webView.getUrl());
    }
}
