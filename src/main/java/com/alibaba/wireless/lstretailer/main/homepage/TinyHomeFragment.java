/*
 * Hosts a home tab whose whole content is a GarsaVexFragment built from the URL that
 * HomepageManager supplies. onCreateView inflates the host layout, adds a keyboard listener to it,
 * puts the child fragment into the container with the activity's page key, and registers a reload
 * handler. onDestroyView releases the keyboard listener. onHiddenChanged tells the child's script
 * "onAppear" each time the tab is shown again. The page name and spm come from the shared home
 * config rather than being fixed here.
 */
package com.alibaba.wireless.lstretailer.main.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.userconfig.HomeConfig;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFragment;
import com.alibaba.wireless.widget.TabFragment;

import app.core.AutoRefreshPage;
import app.core.HomePageConfig;
import app.cache2.MapCache;
import ui.overlay.KeyboardVisibilityListener;
import app.tab.homepage.HomepageManager;

/**
 * 零售通动态化tab.
 */
public class TinyHomeFragment extends TabFragment {

    public KeyboardVisibilityListener mKeyboardAwarable = null;

    /**
     * When the soft keyboard closes, the host view requests focus, which pulls focus off any input
     * field inside the page. heightDiff is not used.
     */
    private void setKeyboardAware(final View view) {
        mKeyboardAwarable = new KeyboardVisibilityListener(view);
        mKeyboardAwarable.addListener(new KeyboardVisibilityListener.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible, int heightDiff) {
                if (!keyboardVisible) {
                    view.requestFocus();
                }
            }
        });
    }

    /**
     * Holds the child created by the latest onCreateView, so onHiddenChanged reaches the fragment
     * that is currently shown.
     */
    public GarsaVexFragment mGarsaVexFragment;

    @Override
    public String getPageName() {
        return HomePageConfig.getHomePageName();
    }

    @Override
    public String getSpm() {
        return HomeConfig.homeSpmAB();
    }

    @Override
    public String getEvneLorFragmentName() {
        return "HomeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View hostView = inflater.inflate(R.layout.fragment_tiny_home_page, container, false);
        setKeyboardAware(hostView);
        String homeContentUrl = HomepageManager.getInstance().getHomeContentUrl();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The page key comes from the host activity and reaches the child as "pageId" inside
        // useParam, the only parameter sent besides the content URL.
        String pageId = MapCache.activityKey(getActivity());
        JSONObject useParam = new JSONObject();
        useParam.put("pageId", pageId);
        mGarsaVexFragment = GarsaVexFragment.newInstance(homeContentUrl,
                useParam);
        // Uses replace rather than add, so if the view is created again, the new GarsaVexFragment
        // takes the place of the earlier one instead of stacking on top of it.
        transaction.replace(R.id.tiny_home_page_container, mGarsaVexFragment);
        transaction.commit();
        // The handler reports this fragment's own page name and lets a refresh count only while
        // the fragment is resumed.
        setReloadPageHandler(new AutoRefreshPage() {
            @Override
            public String getPageName2() {
                return TinyHomeFragment.this.getPageName();
            }

            @Override
            public boolean isRefreshable() {
                return TinyHomeFragment.this.isResumed();
            }

            @Override
            public void doRefresh() {
            }
        });
        return hostView;
    }

    @Override
    public void onDestroyView() {
        // The listener is unregistered and cleared here because onCreateView makes a new one
        // against each new host view. Keeping the old one would leave it tied to a view that no
        // longer exists.
        super.onDestroyView();
        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.unregister();
            mKeyboardAwarable = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a hidden-to-shown change reaches the script; mGarsaVexFragment stays null until the
        // first onCreateView.
        if (!hidden) {
            if (mGarsaVexFragment != null) {
                mGarsaVexFragment.invokeScriptFunction("onAppear", null);
            }
        }
    }
}
