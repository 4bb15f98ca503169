/*
 * Base fragment for main-screen tabs. It turns show/hide and resume/pause into page-tracking enter
 * and leave events, broadcasts which tab is active, and forwards lifecycle calls to
 * LifecycleDispatcher. A tab is entered on onResume when not hidden and on onHiddenChanged(false),
 * and left on onPause when visible and on onHiddenChanged(true). The static listenerList is shared
 * by all tabs and is told of each transition and of destroy; nothing in this class removes
 * listeners. An optional AutoRefreshPage handler is asked to refresh when the tab is shown or
 * resumes, and is unsubscribed on destroy.
 */
package com.alibaba.wireless.widget;

import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;
import com.taobao.login4android.Login;

import app.common.Shareable;
import app.tracking2.PageProvider;
import app.tracking2.PageTracker;
import app.core.AutoRefreshPage;
import app.event2.EventBus2;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TabFragment extends BaseFragment implements PageProvider, Shareable {
    public AutoRefreshPage reloadPageHandler;
    /**
     * Static, so a listener added for one tab receives events from every tab and outlives them
     * all.
     */
    public static List<TabSwitchListener> listenerList = new ArrayList(1);

    public static void addTabSwitchListener(TabSwitchListener listener) {
        listenerList.add(listener);
    }

    @Override
    public Map<String, String> getNeedEncryptParams() {
        // Puts the current user id from Login under the imtraceid key.
        Map<String, String> params = new HashMap<>();
        params.put("imtraceid", Login.getUserId());
        return params;
    }

    @Override
    public boolean needConvertToShortUrl() {
        return true;
    }

    @Override
    public String shareInfo() {
        return null;
    }

    /**
     * Null by default. pageEnter and pageLeave pass whatever this returns straight to
     * putAllProperties.
     */
    @Override
    public Map<String, String> getProperties() {
        return null;
    }

    /**
     * Tells EvneLor and GarsaVex which tab is showing, and records it in the activity intent. Any
     * failure is only tracked, never thrown, because it runs inside lifecycle callbacks.
     */
    private void changeFragment(String f) {
        try {
            // A null or empty name, which is the default from getEvneLorFragmentName, skips the
            // broadcast, the intent extra and the GarsaVex event.
            if (!TextUtils.isEmpty(f)) {
                Intent intent = new Intent(
                        "com.alibaba.evnelor.EvneLor.action.FRAGMENT_SWITCH");
                intent.putExtra("fragment_name", f);
                intent.putExtra("fragment_need_activity_param", true);
                LocalBroadcastManager
                        .getInstance(getActivity())
                        .sendBroadcast(intent);
                // The name is also kept on the activity's intent, so it can be read from there
                // after the switch.
                getActivity().getIntent().putExtra("yoyo_fragment_name", f);
                Logger2.info("MainActivity", "changeFragment:" + f);
                JSONObject object = new JSONObject();
                object.put("name", f);
                GarsaVex.emitBroadcast("EVENT_MAIN_TAB_SWITCH", object);
            }
        }catch (Throwable e){
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("TabFragment");
            builder.putProperty("changeFragment",e.getMessage());
            builder.send2();
        }
    }

    /**
     * The default null means this tab sends no switch notifications; a tab overrides this to take
     * part.
     */
    public String getEvneLorFragmentName() {
        return null;
    }

    public AutoRefreshPage getReloadPageHandler() {
        return reloadPageHandler;
    }

    public void setReloadPageHandler(AutoRefreshPage reloadPageHandler) {
        this.reloadPageHandler = reloadPageHandler;
    }

    /**
     * Needs a handler set by setReloadPageHandler first. The handler is then asked through
     * refreshIfNeeded on the next show or resume.
     */
    public void needRefresh(){
        reloadPageHandler.markNeedsRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.get().onFragmentActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.get().onFragmentAttach(this, getActivity());
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus2 whether or not this tab registered, then tells every listener
        // the tab is gone.
        super.onDestroy();
        if (reloadPageHandler != null) {
            reloadPageHandler.unsubscribe();
        }

        EventBus2.unregister(this);

        for (TabSwitchListener listener : listenerList) {
            listener.onTabDestroyed(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.get().onFragmentDetach(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding is treated as leaving the page: leave first, then listeners. Showing runs enter,
        // the switch broadcast, the refresh check and then listeners.
        if (hidden) {
            Logger2.logMessage(TabFragment.class, "pageLeave onHiddenChanged" + getClass());
            pageLeave();
            for (TabSwitchListener listener : listenerList) {
                listener.onTabHidden(this);
            }
        } else {
            Logger2.logMessage(TabFragment.class, "pageEnter onHiddenChanged" + getClass());
            pageEnter();
            String fragmentName = getEvneLorFragmentName();
            changeFragment(fragmentName);

            if (reloadPageHandler != null) {
                reloadPageHandler.refreshIfNeeded();
            }

            for (TabSwitchListener listener : listenerList) {
                listener.onTabShown(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible tab records a leave on pause, so hidden sibling tabs send no extra
        // leaves. The dispatcher's pause hook is likewise called only for a visible tab.
        if (isVisible()) {
            Logger2.logMessage(TabFragment.class, "pageLeave onPause" + getClass());
            pageLeave();
            LifecycleDispatcher.get().onFragmentPaused(this);
            for (TabSwitchListener listener : listenerList) {
                listener.onTabPaused(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors onPause, but listeners hear onTabResumed before pageEnter. The refresh check and
        // the dispatcher's resume hook run even for hidden tabs.
        if (!isHidden()) {
            Logger2.logMessage(TabFragment.class, "pageEnter onResume" + getClass());
            for (TabSwitchListener listener : listenerList) {
                listener.onTabResumed(this);
            }
            pageEnter();
            String fragmentName = getEvneLorFragmentName();
            changeFragment(fragmentName);
        }

        if (reloadPageHandler != null) {
            reloadPageHandler.refreshIfNeeded();
        }
        LifecycleDispatcher.get().onFragmentResumed(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LifecycleDispatcher.get().onFragmentStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleDispatcher.get().onFragmentStopped(this);
    }

    /** Called when the tab's page comes into view; pages that show it override this. */
    public void onVisible(int visibility) {
    }

    /** Colours the host's status bar for this page. */
    public void setStatusBar(int color, boolean dark) {
        if (getActivity() != null) {
            StatusBarSwitcher.applyStatusBarColor(getActivity(), dark, color);
        }
    }

    /**
     * Tabs with no page name are not tracked. Otherwise a previous page that has not yet
     * disappeared is closed first, and a new PageInfo2 is filled with name, spm and properties
     * before pageAppear.
     */
    public void pageEnter() {
        PageTracker.PageInfo2 preInfo = PageTracker.getCurrentPage();
        if (TextUtils.isEmpty(getPageName())) {
            return;
        }
        if (preInfo != null && !preInfo.disappeared) {
            preInfo.pageDisappear();
        }
        PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
        pageInfo.setPageName(getPageName());
        pageInfo.setSpmCount(getSpm());
        pageInfo.putAllProperties(getProperties());
        pageInfo.pageAppear();
    }

    /**
     * Sends a disappear only when the current tracked page has this tab's name and has not
     * disappeared. If another tab has entered since, nothing is sent. enterPage supplies the info
     * for this tab before pageDisappear.
     */
    public void pageLeave() {
        PageTracker.PageInfo2 preInfo = PageTracker.getCurrentPage();
        if (preInfo != null) {
            if (TextUtils.isEmpty(getPageName())) {
                return;
            }
            if (TextUtils.equals(preInfo.pageName, getPageName())) {
                if (!preInfo.disappeared) {
                    PageTracker.PageInfo2 pageInfo = PageTracker.enterPage(this);
                    pageInfo.putAllProperties(getProperties());
                    pageInfo.pageDisappear();
                }
            }
        }
    }

    /**
     * The spm is this page's spm with spmCount appended after a dot; for example, spm a.b and
     * count c1 give a.b.c1.
     */
    public void ctrlEvent(String args0, String spmCount) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(getPageName());
        builder.setControlName(args0);
        builder.setSpm(getSpm() + "." + spmCount);

        builder.send2();
    }

    /**
     * One list serves all tabs, so each callback receives the tab whose lifecycle triggered it.
     */
    public interface TabSwitchListener {
        void onTabHidden(TabFragment tab);

        void onTabShown(TabFragment tab);

        void onTabResumed(TabFragment tab);

        void onTabPaused(TabFragment tab);

        void onTabDestroyed(TabFragment tab);
    }
}
