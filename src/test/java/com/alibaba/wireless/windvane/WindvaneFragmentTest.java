package com.alibaba.wireless.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.ProxyRegistry;
import app.common.services.CommonServiceProvider;

/**
 * The web tab page: the tab switcher gives it its URL right after creating it, before its view
 * exists; the page is loaded once the fragment is shown, and a reload keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class WindvaneFragmentTest {

    @Test
    public void theUrlGivenBeforeTheViewExistsIsLoadedWhenTheFragmentIsShown() {
        // The start's AppConfigJob registers the common services that the web view's logger comes from.
        ProxyRegistry.setCommonProxy(new CommonServiceProvider(RuntimeEnvironment.getApplication()));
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
