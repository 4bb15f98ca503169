/*
 * Singleton that joins three parts: the page watcher reports page lifecycle, the filter config
 * decides which PEActions a newly created page gets, and the Mtop bridge delivers successful
 * network responses. Actions live in actionsByPage, one group per page, created when the page is
 * created, shown on resume, hidden on pause, and cancelled and removed on destroy. init must run
 * first; it loads filters before registering the page watcher, whose creation callback reads them.
 */
package app.albedor;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.pageextention.PEAction;

import app.tracking2.PageTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PEManager {

    public static PEManager instance = null;
    public FragmentSwitchTracker pageWatcher;
    public PEFilterConfig filterConfig;
    public PEMtopBridge mtopBridge;
    /**
     * Lookups go through PageInfo2 equality; a group exists only for pages where at least one
     * filter matched.
     */
    public Map<FragmentSwitchTracker.PageInfo2, PEActionGroup> actionsByPage = new HashMap<>();

    public static PEManager getInstance() {
        if (instance == null) {
            instance = new PEManager();
        }
        return instance;
    }

    public void init(Application application) {
        filterConfig = new PEFilterConfig();
        filterConfig.loadFilters();
        initPageWatcher(application);
        // The bridge is set up after the watcher because its key provider asks the watcher for the
        // current page.
        initMtopBridge(application);
    }

    public final void initMtopBridge(Application application) {
        mtopBridge = new PEMtopBridge();
        mtopBridge.registerFilters(application, new PEMtopBridge.PageKeyProvider() {
            @Override
            public FragmentSwitchTracker.PageInfo2 getCurrentKey() {
                FragmentSwitchTracker.PageInfo2 current = getPageWatcher(PEManager.this).getCurrentPage();
                FragmentSwitchTracker.PageInfo2 result = current;
                // Only pages that own an action group are reported, so the bridge records no page
                // for requests made elsewhere.
                if (!getActionsByPage(PEManager.this).containsKey(current)) {
                    result = null;
                }
                return result;
            }
        });
        mtopBridge.setListener(new PEMtopBridge.ActionListener() {
            @Override
            public void onAction(FragmentSwitchTracker.PageInfo2 page, String apiName, String payload) {
                // Responses for a page with no group in the map are ignored.
                PEActionGroup group = getActionsByPage(PEManager.this).get(page);
                if (group != null) {
                    group.dispatchEvent(apiName, payload);
                }
            }
        });
    }

    public final void initPageWatcher(Application application) {
        pageWatcher = new FragmentSwitchTracker();
        pageWatcher.registerPageTracking(application);
        pageWatcher.setListener(new FragmentSwitchTracker.PageListener() {
            @Override
            public void onPageCreated(Activity activity, FragmentSwitchTracker.PageInfo2 page) {
                List<JSONObject> filters = getFilterConfig(PEManager.this).matchFilters(page);
                if (filters != null && !filters.isEmpty()) {
                    for (JSONObject filter : filters) {
                        if (filter == null) {
                            continue;
                        }
                        String message = "createPEAction: pageName=" + page.pageName + " pageUrl=" + page.url;
                        // One tracking hit is sent for each matched filter, before its action is
                        // built.
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("PageExtention");
                        hitBuilder.setControl("createPEAction");
                        hitBuilder.putProperty("pageName", page.pageName);
                        hitBuilder.putProperty("pageUrl", page.url);
                        hitBuilder.send2();
                        PEAction action = new PEAction(activity, page, filter);
                        PEActionGroup group = getActionsByPage(PEManager.this).get(page);
                        // The group is made on the first matching filter for the page; onDismiss
                        // then runs on each new action before it joins the group.
                        if (group == null) {
                            group = new PEActionGroup();
                            getActionsByPage(PEManager.this).put(page, group);
                        }
                        action.onDismiss();
                        group.addAction(action);
                    }
                }
            }

            @Override
            public void onPageDestroyed(FragmentSwitchTracker.PageInfo2 page) {
                PEActionGroup group = getActionsByPage(PEManager.this).get(page);
                if (group != null) {
                    // Actions are cancelled before the group is removed, so no later lifecycle or
                    // response event reaches them.
                    group.dispatchPause();
                    getActionsByPage(PEManager.this).remove(page);
                }
            }

            @Override
            public void onPageResumed(FragmentSwitchTracker.PageInfo2 page) {
                PEActionGroup group = getActionsByPage(PEManager.this).get(page);
                if (group != null) {
                    group.dispatchResume();
                }
            }

            @Override
            public void onPagePaused(FragmentSwitchTracker.PageInfo2 page) {
                PEActionGroup group = getActionsByPage(PEManager.this).get(page);
                if (group != null) {
                    // Pausing goes through dispatchCreate, which hides every action in the group.
                    group.dispatchCreate();
                }
            }
        });
    }

    /**
     * Static accessors that return the field; the anonymous callbacks call them with
     * PEManager.this.
     */
    public static Map<FragmentSwitchTracker.PageInfo2, PEActionGroup> getActionsByPage(PEManager manager) {
        return manager.actionsByPage;
    }

    public static PEFilterConfig getFilterConfig(PEManager manager) {
        return manager.filterConfig;
    }

    public static FragmentSwitchTracker getPageWatcher(PEManager manager) {
        return manager.pageWatcher;
    }

}
