/*
 * Turns menu descriptions into clickable title-bar entries and applies action-bar settings from a
 * web page to this title bar. Both kinds of menu item become MenuEntry objects whose callbacks
 * send a click hit, open a URL, toggle the more list, or post an event back to the web view. The
 * currentUrl, rightMenusJson and rightMenusSet fields are shared between calls. onLoadUrl records
 * the page URL, and only while no bar menu has been set does it apply default right menus. Those
 * defaults come from the cached JSON, a bundled asset or remote config.
 */
package com.alibaba.wireless.windvane.ui;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuItem;
import com.taobao.orange.OrangeConfig;

import app.menu.MenuEntry;
import app.navigation.actionbar.ActionBarController;
import app.service2.Services;
import app.tracking2.PageTracker;
import app.util.AssetReader;
import app.util2.CollectionUtils;
import app.log.Logger2;
import app.prefetch.PrefetchManager;
import d.c.f.nav.NavMenuChecker;
import d.c.f.nav.event.EventPoster;

import java.util.ArrayList;
import java.util.List;

public class NativeHeadTitleView extends AlibabaTitleBarView implements ActionBarController {

    /**
     * Set only by onLoadUrl for allowed URLs; share items append it as the shareUrl query
     * parameter.
     */
    public String currentUrl;
    /**
     * Holds the last JSON passed to setActionBarRightMenus that parsed without error, or the
     * lazily loaded default.
     */
    public String rightMenusJson;
    /**
     * Event name posted to the web view when a tapped item has an action id but no URL to open.
     */
    public final String clickEventName = "nativeheader.onClickEvent";
    /**
     * Becomes true on any setBarMenu call, so onLoadUrl stops replacing page-supplied menus with
     * the defaults.
     */
    public boolean rightMenusSet = false;

    public NativeHeadTitleView(Context context) {
        super(context);
    }

    public NativeHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeHeadTitleView(Context context, AttributeSet attrs, int mode) {
        super(context, attrs, mode);
    }

    /**
     * The list position becomes each entry's index, so entries keep the order of the input list.
     */
    public final ArrayList<MenuEntry> convertMenus(List<MenuItem> menuItems, IWVWebView wv) {
        ArrayList<MenuEntry> list = new ArrayList<>();
        for (int id = 0; id < menuItems.size(); id++) {
            MenuItem menuItem = menuItems.get(id);
            list.add(createMenuItem(menuItem, id, wv));
        }
        return list;
    }

    /**
     * Items with an image become type 4 entries that carry the image as subtitle; text-only items
     * become type 0.
     */
    public final MenuEntry createMenuItem(final MenuItem menuItem, int id, final IWVWebView wv) {
        final MenuEntry menuEntry = new MenuEntry();
        menuEntry.setIndex(id);
        menuEntry.setTitle(menuItem.label);
        menuEntry.setSubtitle(menuItem.image);
        menuEntry.scale = 7.5f;

        menuEntry.tag = menuItem.type;

        menuEntry.subItems = menuItem.subItems;

        if (TextUtils.isEmpty(menuItem.image)) {
            menuEntry.setType(0);
        } else {
            menuEntry.setType(4);
        }
        menuEntry.setBadgeCount(menuItem.count);
        final String actionId = menuItem.actionId;
        final String url = menuItem.actionUrl;
        menuEntry.setListener(new MenuEntry.Callback() {
            @Override
            public void onSelected(int id) {
                // The click hit is sent only when a current page exists; otherwise spmB stays
                // null.
                String spmC = null;
                PageTracker.PageInfo2 pi = PageTracker.getCurrentPage();
                String spmB = null;
                if (pi != null) {
                    String pageName = pi.pageName;
                    spmC = pi.properties != null ? pi.getSpmCount() : null;
                    // keep only the first two spm segments
                    if (spmC != null) {
                        String[] spm = spmC.split("\\.");
                        // For example, "a1.b2.c3" splits into three parts and is cut to "a1.b2"; a
                        // two-part value stays unchanged.
                        if (CollectionUtils.arrayLength(spm) > 2) {
                            spmC = spm[0] + "." + spm[1];
                        }
                    }
                    String controlName = menuItem.controlName;
                    if (TextUtils.isEmpty(controlName)) {
                        controlName = "navmenu_" + menuItem.type;
                    }
                    // With an empty controlName and type "share", this gives
                    // "a1.b2.navmenu_share.1".
                    spmB = spmC + "." + controlName + ".1";
                    PageTracker.HitBuilder hit = PageTracker.newClickHit(pageName);
                    hit.setControlName(controlName);
                    hit.setSpm(spmB);
                    hit.send();
                }

                // Share items resolve their target first; then a "more" tag wins over any URL, a
                // non-empty target is opened, and only otherwise an event goes to the web view.
                String target = url;
                if (TextUtils.equals(menuEntry.tag, "share")) {
                    // A share item without its own URL falls back to a fixed share page;
                    // currentUrl is added only when the target lacks a shareUrl.
                    if (TextUtils.isEmpty(target)) {
                        target = "http://native.m.market.example/page/share.html";
                    }
                    Uri uri = Uri.parse(target);
                    Uri.Builder builder = uri.buildUpon();
                    String shareUrl = uri.getQueryParameter("shareUrl");
                    if (TextUtils.isEmpty(shareUrl)) {
                        target = builder.appendQueryParameter("shareUrl", currentUrl).build().toString();
                    }
                }
                if (TextUtils.equals(menuEntry.tag, "more")) {
                    View.OnClickListener toggleListener = getToggleMoreListener();
                    // The toggle listener is called with a null view.
                    toggleListener.onClick(null);
                } else if (!TextUtils.isEmpty(target)) {
                    Uri uri = Uri.parse(target);
                    String spm = uri.getQueryParameter("spm");
                    // An spm already in the target URL is kept; the computed spmB is added only
                    // when none is present.
                    if (TextUtils.isEmpty(spm)) {
                        target = uri.buildUpon().appendQueryParameter("spm", spmB).build().toString();
                    }
                    Services.getNavigationService().navigate(getContext(), Uri.parse(target));
                } else if (wv != null && !TextUtils.isEmpty(actionId)) {
                    JSONObject data = new JSONObject();
                    data.put("actionId", actionId);
                    EventPoster.postEvent(wv, clickEventName, data.toString());
                }
            }
        });
        return menuEntry;
    }

    public final ArrayList<MenuEntry> convertExtMenus(List<ActionBarMenuItem> items, IWVWebView wv) {
        ArrayList<MenuEntry> list = new ArrayList<>();
        for (int id = 0; id < items.size(); id++) {
            ActionBarMenuItem menuItem = items.get(id);
            list.add(createExtMenuItem(menuItem, id, wv));
        }
        return list;
    }

    /**
     * The item's iconUrl is the navigation target, its link is the action id, and its id decides
     * the type and subtitle; no click hit is sent.
     */
    public final MenuEntry createExtMenuItem(final ActionBarMenuItem menuItem, int id, final IWVWebView wv) {
        final MenuEntry menuEntry = new MenuEntry();
        menuEntry.setIndex(id);
        menuEntry.setTitle(menuItem.title);
        menuEntry.setSubtitle(menuItem.id);
        if (TextUtils.isEmpty(menuItem.id)) {
            menuEntry.setType(0);
        } else {
            menuEntry.setType(4);
        }
        final String actionId = menuItem.link;
        final String url = menuItem.iconUrl;
        menuEntry.setListener(new MenuEntry.Callback() {
            @Override
            public void onSelected(int id) {
                // Each branch needs a non-null web view except the last, so an item opened without
                // one can still reach its clickListener.
                if (wv != null && !TextUtils.isEmpty(url)) {
                    Services.getNavigationService().navigate(wv.getContext(), Uri.parse(url));
                } else if (wv != null && !TextUtils.isEmpty(actionId)) {
                    JSONObject data = new JSONObject();
                    data.put("actionId", actionId);
                    EventPoster.postEvent(wv, clickEventName, data.toString());

                } else if (menuItem.clickListener != null) {
                    // The listener receives this title view as the clicked view.
                    menuItem.clickListener.onClick(NativeHeadTitleView.this);
                }
            }
        });
        return menuEntry;
    }

    @Override
    public void setActionBarBackground(int color) {
        setBarBackgroundColor(color);
    }

    @Override
    public void setActionBarBackground(String color) {
        // Null or empty values are ignored, so the bar keeps its current background, icon, style
        // or title.
        if (!TextUtils.isEmpty(color)) {
            setBarBackgroundImage(color);
        }
    }

    @Override
    public void setActionBarIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            setBarTitlePath(iconUrl);
        }
    }

    @Override
    public void setActionBarStyle(String styleKey) {
        if (!TextUtils.isEmpty(styleKey)) {
            // "white" maps to style 1; any other non-empty key maps to 2.
            boolean st = TextUtils.equals("white", styleKey);
            setBarUIElementColorStyle(st ? 1 : 2);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void setActionBarTextColor(int color) {
        setTitleColor(color);
    }

    @Override
    public void setActionBarMenus(List<ActionBarMenuItem> menuItems, IWVWebView wv) {
        // A null or empty list leaves the current menus in place rather than clearing them.
        if (menuItems != null && !menuItems.isEmpty()) {
            setBarMenu(convertExtMenus(menuItems, wv));
        }
    }

    @Override
    public void setActionBarExtMenus(List<ActionBarMenuItem> extMenuItems, IWVWebView wv) {
        if (extMenuItems != null && !extMenuItems.isEmpty()) {
            setBarMoreMenu(convertExtMenus(extMenuItems, wv));
        }
    }

    @Override
    public void clearActionBarMenus() {
    }


    @Override
    public void clearActionBarExtMenus() {
        clearMoreMenu();
    }

    @Override
    public void setActionBarRightMenus(String jsonString, IWVWebView wv) {
        try {
            List<MenuItem> menuItems = JSON.parseArray(jsonString, MenuItem.class);
            if (menuItems != null) {
                MenuItem moreMenuItem = null;
                for (MenuItem item : menuItems) {
                    if ("more".equalsIgnoreCase(item.type)) {
                        moreMenuItem = item;
                    }
                }
                // This runs even for an empty parsed list, which still marks rightMenusSet.
                setBarMenu(convertMenus(menuItems, wv));
                if (moreMenuItem != null && !CollectionUtils.isEmptyCollection(moreMenuItem.subItems)) {
                    setBarMoreMenu(convertMenus(moreMenuItem.subItems, wv));
                }
            }
            rightMenusJson = jsonString;
        } catch (Exception err) {
            PageTracker.HitBuilder hidHit = PageTracker.newCustomHit("lst_service_wv");
            hidHit.setControlName("setRightMenus_Exception");
            hidHit.addProperty("stacktrace", Logger2.stackTraceOf(err));
            hidHit.send();
        }
    }

    @Override
    public String getActionBarRightMenus() {
        if (rightMenusJson == null) {
            if(PrefetchManager.getInstance().isDeepMixEnabled()){
                rightMenusJson = AssetReader.readAsset("bc_navbar_menuItems", getContext());
            }else{
                rightMenusJson = OrangeConfig.getInstance().getConfig("lst_ui_config", "navbar_menuItems", AssetReader.readAsset("navbar_menuItems", getContext()));
            }
        }
        return rightMenusJson;
    }

    @Override
    public void setBarMenu(ArrayList<MenuEntry> menuEntries) {
        super.setBarMenu(menuEntries);
        rightMenusSet = true;
    }

    @Override
    public void showActionBar() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActionBar() {
        setVisibility(View.GONE);
    }

    @Override
    public void setBarMoreMenu(ArrayList<MenuEntry> menuEntries) {
        if (!isMenusExits(menuEntries)) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(menuEntries);

        refreshMoreList();
    }

    /**
     * Only URLs that NavMenuChecker allows update currentUrl. The default menus are applied
     * without a web view, so their action-id items cannot post events.
     */
    public void onLoadUrl(String url) {
        if (NavMenuChecker.getInstance().isAllowed(url)) {
            currentUrl = url;
            if (!rightMenusSet) {
                setActionBarRightMenus(getActionBarRightMenus(), null);
            }
        }
    }
}
