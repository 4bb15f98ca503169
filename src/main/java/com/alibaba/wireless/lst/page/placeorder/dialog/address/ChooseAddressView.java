/*
 * Builds a bottom-sheet picker that walks the user down an address hierarchy of province, city,
 * area and town, with one tab per level picked and a list of candidates for the level being
 * edited. indexModels holds the chain picked so far, and selectedIndex marks the level whose list
 * is showing. loadLevel asks the presenter for a level's children by the code of the entry above
 * it, and the AddressView callbacks showLoading, showView and showError switch between the
 * loading, retry and list layers. Picking a row rewrites the current entry, drops every deeper
 * entry and requests the next level. showAddressChoose checks the incoming model, builds the view
 * and popup, and releases the presenter when the popup is dismissed.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.dpl.widgets.loading.LoadingView;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.google.android.material.tabs.TabLayout;

import placeorder.address.AddressView;
import app.tracking2.PageTracker;
import app.ui.dialog.BottomPopup;
import app.log.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own tab, list-item and done-button listener, so all user input runs through the
 * handlers below.
 */
public class ChooseAddressView extends LinearLayout implements AddressView, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    public LoadingView loadingView;
    public AddressAdapter adapter;
    public LinearLayout retryLayout;
    public LinearLayout loadingLayout;
    public ListView lv;
    public TabLayout tabLayout;

    public AddressChooseListener chooseListener;

    public ChooseAddressPresenter presenter;

    /**
     * Level tags stored in IndexModel.level; getChoosedModel maps entries back to model fields by
     * comparing against these strings.
     */
    public final String provinceKey = "province";
    public final String cityKey = "city";
    public final String areaKey = "area";
    public final String townKey = "town";

    /**
     * 是否允许点击底部的完成按钮
     */
    public boolean bottomEnabled = false;

    /**
     * Chain in level order, with the province at index 0; a trailing entry may be a placeholder
     * with an empty code while its list is open.
     */
    public List<IndexModel> indexModels = new ArrayList<>();
    /**
     * Holds -1 until refreshTabs runs with data; it is written only by refreshTabs and
     * initWithData, and it names both the level whose list is shown and the entry that onItemClick
     * overwrites.
     */
    public int selectedIndex = -1;

    /**
     * 是否拦截tabSelect回调
     */
    public boolean ignoreTabSelect = false;

    /**
     * Resolved once in the constructor; colorLight greys locked tabs, and colorSelected marks the
     * current row, the tab indicator and the enabled button.
     */
    public int colorSelected;
    public int colorDisabled;
    public int colorDark;
    public int colorNormal;
    public int colorLight;

    public ChooseAddressView(Context context, AddressChooseListener listener) {
        super(context);
        colorSelected = context.getResources().getColor(R.color.color_lst_red);
        colorDisabled = context.getResources().getColor(R.color.color_ccc);
        colorDark = context.getResources().getColor(R.color.color_333333);
        colorNormal = context.getResources().getColor(R.color.text_color_normal);
        colorLight = context.getResources().getColor(R.color.color_bfbfbf);

        this.chooseListener = listener;

        this.setOrientation(VERTICAL);

        // Created before initViews and handed this view as its AddressView; releaseView cancels it
        // and drops it on dismiss.
        presenter = new ChooseAddressPresenter(this);
        initViews();
    }

    /**
     * Keeps bottomEnabled in step with the button; while disabled the button is not clickable, so
     * onClick does not fire.
     */
    private void setBottomButtonEnable(boolean enable) {
        bottomEnabled = enable;

        if (enable) {
            tv_bottom.setBackgroundColor(colorSelected);
            tv_bottom.setClickable(true);
        } else {
            tv_bottom.setBackgroundColor(colorDisabled);
            tv_bottom.setClickable(false);
        }
    }

    /**
     * Shortcut that locks no levels.
     */
    public static BottomPopup showAddressChoose(View view, final Activity context,
                                                ChooseAddressModel model,
                                                AddressChooseListener listener) {
        return showAddressChoose(view, context, model,
                listener, false, false, false);
    }

    public static BottomPopup showAddressChoose(View view, final Activity context,
                                                ChooseAddressModel model,
                                                AddressChooseListener listener,
                                                boolean proviceLock,
                                                boolean cityLock,
                                                boolean areaLock) {

        // Province and city must both have a code and a text; otherwise a toast and a tracking hit
        // carrying the received fields are sent and null is returned, so callers must allow for no
        // popup.
        if (TextUtils.isEmpty(model.proviceCode)
                || TextUtils.isEmpty(model.proviceText)
                || TextUtils.isEmpty(model.cityCode)
                || TextUtils.isEmpty(model.cityText)
        ) {
            Toast.makeText(context, "地址数据异常，请刷新当前页面后重试", Toast.LENGTH_SHORT).show();

            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("placeorder");
            hitBuilder.setControlName("address_code_exception");
            hitBuilder.putProperty("proviceCode", String.valueOf(model.proviceCode));
            hitBuilder.putProperty("proviceText", model.proviceText);
            hitBuilder.putProperty("cityCode", model.cityCode);
            hitBuilder.putProperty("cityText", model.cityText);
            hitBuilder.putProperty("townCode", model.townCode);
            hitBuilder.putProperty("townText", model.townText);
            hitBuilder.send2();

            return null;
        }

        String title = "所在地区";

        // Example: provinceLock with cityLock gives 所在地区(省、市不可选); the city and area locks only
        // change the title when the province is locked too.
        if (proviceLock) {
            title += "(省";
            if (cityLock) {
                title += "、市";
            }
            if (areaLock) {
                title += "、区";
            }
            title += "不可选)";
        }

        final ChooseAddressView addressView = new ChooseAddressView(context, listener);
        // Data is loaded before setTabLock, which indexes into indexModels; the town tab is never
        // locked from here.
        addressView.initWithData(model);
        addressView.setTabLock(proviceLock, cityLock, areaLock, false);

        final BottomPopup popup = BottomPopup.createWithView(context, addressView, false);
        popup.setTitle(title);
        popup.setLineVisible(false);
        popup.show(view);

        // Dismissal cancels the pending load and empties the chain.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                addressView.releaseView();
            }
        });

        // Hides any keyboard left open by the calling screen.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
        return popup;
    }

    /**
     * Appends an entry unless its non-empty code already appears in the chain; entries with an
     * empty code are always appended. A dropped duplicate shortens the chain, so later levels land
     * one index lower.
     */
    public final void addModel(IndexModel IndexModel) {
        boolean exited = false;

        if (!TextUtils.isEmpty(IndexModel.code)) {
            for (IndexModel model : indexModels) {
                if (IndexModel.code.equals(model.code)) {
                    exited = true;
                }
            }
        }

        if (!exited) {
            indexModels.add(IndexModel);
        }
    }

    /**
     * With an empty chain this passes -1, which resets selectedIndex and leaves the tabs
     * untouched.
     */
    public final void refreshTabsToLast() {
        refreshTabs(indexModels.size() - 1);
    }

    /**
     * 填充已经选择的数据
     */
    public ChooseAddressModel getChoosedModel() {
        // Placeholder entries have an empty level and match no key, so they are skipped; a later
        // entry of the same level would overwrite an earlier one.
        ChooseAddressModel model = new ChooseAddressModel();

        for (IndexModel m : indexModels) {
            if (provinceKey.equals(m.level)) {
                model.proviceCode = m.code;
                model.proviceText = m.text;
            } else if (cityKey.equals(m.level)) {
                model.cityCode = m.code;
                model.cityText = m.text;
            } else if (areaKey.equals(m.level)) {
                model.areaCode = m.code;
                model.areaText = m.text;
            } else if (townKey.equals(m.level)) {
                model.townCode = m.code;
                model.townText = m.text;
            }
        }

        // 安全处理数据，防止结尾数据为空
        if (TextUtils.isEmpty(model.cityCode)) {
            // Example: with only province P chosen, city becomes P, and the area check below then
            // copies that same P; town stays empty.
            model.cityCode = model.proviceCode;
            model.cityText = model.proviceText;
        }
        if (TextUtils.isEmpty(model.areaCode)) {
            model.areaCode = model.cityCode;
            model.areaText = model.cityText;
        }

        return model;
    }

    /**
     * 从外面传值，设置好four items
     */
    public void initWithData(ChooseAddressModel model) {
        // Rebuilds the chain from scratch, keeping only levels whose code is non-empty.
        indexModels.clear();

        if (!TextUtils.isEmpty(model.proviceCode)) {
            addModel(new IndexModel(model.proviceCode, model.proviceText, provinceKey));
        }

        if (!TextUtils.isEmpty(model.cityCode)) {
            addModel(new IndexModel(model.cityCode, model.cityText, cityKey));
        }

        if (!TextUtils.isEmpty(model.areaCode)) {
            addModel(new IndexModel(model.areaCode, model.areaText, areaKey));
        }

        if (!TextUtils.isEmpty(model.townCode)) {
            // A town code without text is labelled with the placeholder text.
            if (TextUtils.isEmpty(model.townText)) {
                addModel(new IndexModel(model.townCode, "请选择", townKey));
            } else {
                addModel(new IndexModel(model.townCode, model.townText, townKey));
            }
        }

        // The last supplied level becomes current; for example, province, city and area give
        // selectedIndex 2.
        selectedIndex = indexModels.size() - 1;
        refreshTabsToLast();

        // A preset town reloads the town list itself with that town highlighted and allows
        // finishing at once; otherwise the next level is fetched under the last code, e.g.
        // loadLevel(3) under the area code.
        if (!TextUtils.isEmpty(model.townCode)) {
            loadLevel(selectedIndex);
            setBottomButtonEnable(true);
        } else {
            loadLevel(selectedIndex + 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the deepest entry's text and code plus the filled model.
        if (chooseListener != null && indexModels.size() > 0) {
            String name = indexModels.get(indexModels.size() - 1).text;
            String code = indexModels.get(indexModels.size() - 1).code;
            chooseListener.onAddressChosen(name, code, getChoosedModel());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = ((TextView) view).getText().toString();
        // The tapped row replaces the entry at selectedIndex in place, since that is the level
        // whose list is shown.
        IndexModel ItemModel = indexModels.get(selectedIndex);
        // Row data is read from adapter.items directly because getItem returns null.
        AddressModel model = adapter.items.get(position);

        if (ItemModel == null) {
            return;
        }

        ItemModel.text = model.name;
        ItemModel.code = model.code;
        ItemModel.level = model.level;

        // cal removeList
        List<IndexModel> removeList = new ArrayList<>();
        // Example: with four entries and the city at index 1 picked again, area and town are
        // removed and the done button is disabled until a new end of the chain is reached.
        for (int i = 0; i < indexModels.size(); i++) {
            if (i > selectedIndex) {
                removeList.add(indexModels.get(i));
            }
        }

        if (removeList.size() > 0) {
            setBottomButtonEnable(false);
        }
        indexModels.removeAll(removeList);

        // A town has no children, so an empty list goes to showView, which enables finishing and
        // reloads the town level; other levels fetch their children.
        if (townKey.equals(model.level)) {
            showView(selectedIndex, new ArrayList<AddressModel>());
        } else {
            loadLevel(selectedIndex + 1);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Swallows a single callback whenever the flag has been raised, then lowers it.
        if (ignoreTabSelect) {
            ignoreTabSelect = false;
            return;
        }

        // 选择当前页面会再次触发了回调函数，必须加以逻辑处理
        if (selectedIndex > 0 && selectedIndex < indexModels.size()
                && indexModels.get(selectedIndex).tab == tab) {
            // refreshTabs calls select() on the current tab, which calls back here; returning
            // avoids reloading the level just shown. Index 0 is outside this check.
            return;
        }

        // Tapping another tab reloads that level's list under its parent code. selectedIndex moves
        // only when showView then calls refreshTabs, so deeper entries stay until a row is picked.
        for (int i = 0; i < indexModels.size(); i++) {
            if (indexModels.get(i).tab == tab) {
                loadLevel(i);
                break;
            }
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A repeat tap takes the same path, so it reloads the level unless that level is the
        // current one.
        onTabSelected(tab);
    }

    public void releaseView() {
        if (presenter != null) {
            presenter.cancel();
        }
        presenter = null;
        indexModels.clear();
    }

    /**
     * Each flag applies to the entry at its fixed index, 0 to 3, when that entry exists, and false
     * re-enables it. Tabs are rebuilt afterwards so the new state reaches the tab views.
     */
    public void setTabLock(boolean provinceLock, boolean cityLock, boolean areaLock, boolean townLock) {
        if (provinceLock) {
            if (indexModels.size() > 0) {
                indexModels.get(0).clickable = false;
            }
        } else {
            if (indexModels.size() > 0) {
                indexModels.get(0).clickable = true;
            }
        }

        if (cityLock) {
            if (indexModels.size() > 1) {
                indexModels.get(1).clickable = false;
            }
        } else {
            if (indexModels.size() > 1) {
                indexModels.get(1).clickable = true;
            }
        }

        if (areaLock) {
            if (indexModels.size() > 2) {
                indexModels.get(2).clickable = false;
            }
        } else {
            if (indexModels.size() > 2) {
                indexModels.get(2).clickable = true;
            }
        }

        if (townLock) {
            if (indexModels.size() > 3) {
                indexModels.get(3).clickable = false;
            }
        } else {
            if (indexModels.size() > 3) {
                indexModels.get(3).clickable = true;
            }
        }

        refreshTabsToLast();
    }

    @Override
    public void showError(int errorCode) {
        // The retry layer replaces the list, and re-syncing the tabs also resets selectedIndex to
        // the last entry.
        lv.setVisibility(GONE);
        retryLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        loadingView.stop();
        refreshTabsToLast();
    }

    @Override
    public void showLoading() {
        lv.setVisibility(GONE);
        retryLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        loadingView.start(1000);
    }

    @Override
    public void showView(int level, List<AddressModel> addresses) {
        lv.setVisibility(VISIBLE);
        retryLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        loadingView.stop();

        // An empty list means the requested level has no children. The chain is then complete, so
        // finishing is enabled and the current level is reloaded to show its siblings;
        // selectedIndex has not yet moved to the requested level at this point.
        if (addresses == null || addresses.size() == 0) {
            setBottomButtonEnable(true);
            loadLevel(selectedIndex);
            return;
        }

        // Re-applies the current state rather than changing it.
        setBottomButtonEnable(bottomEnabled);
        // Opening a new level adds a placeholder entry with the default text and an empty code,
        // which gets its own tab.
        if (level >= indexModels.size()) {
            IndexModel item = new IndexModel();
            indexModels.add(item);
        }

        // refreshTabs must run first because it sets selectedIndex, which setAddresses reads to
        // choose the highlighted code.
        refreshTabs(level);
        adapter.setAddresses(addresses);
    }

    /**
     * Done button; clickable only while bottomEnabled is true.
     */
    public TextView tv_bottom;

    /**
     * Stacks the tab bar, a divider, a weighted content frame and the done button; the frame
     * layers the list, retry and loading views, with the last two on top.
     */
    public final void initViews() {

        tabLayout = new TabLayout(getContext());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(colorSelected);
        tabLayout.addOnTabSelectedListener(this);
        this.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));

        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        this.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout contentLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 10;
        this.addView(contentLayout, lp);

        lv = new ListView(getContext());
        adapter = new AddressAdapter();
        lv.setAdapter(adapter);
        lv.setCacheColorHint(0);
        lv.setDividerHeight(0);
        lv.setOnItemClickListener(this);
        contentLayout.addView(lv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        retryLayout = new LinearLayout(getContext());
        retryLayout.setGravity(Gravity.CENTER);
        retryLayout.setBackgroundColor(Color.WHITE);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tips = new TextView(getContext());
        tips.setBackgroundColor(Color.TRANSPARENT);
        tips.setGravity(Gravity.CENTER);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tips.setTextColor(colorLight);
        tips.setText("加载失败...");
        retryLayout.addView(tips, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView retryView = new TextView(getContext());
        retryView.setBackgroundResource(R.drawable.shape_retry_button);
        retryView.setGravity(Gravity.CENTER);
        retryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryView.setTextColor(colorDark);
        retryView.setText("重试");
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(dp(80), dp(36));
        lllp.topMargin = dp(36);
        retryLayout.addView(retryView, lllp);

        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the level at selectedIndex; nothing happens before any level has been
                // set.
                if (selectedIndex >= 0) {
                    loadLevel(selectedIndex);
                }
            }
        });

        // Returning true consumes touches so taps do not reach the list underneath; the loading
        // layer does the same.
        retryLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        contentLayout.addView(retryLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(Color.WHITE);
        loadingView = new LoadingView(getContext());
        loadingLayout.addView(loadingView, new ViewGroup.LayoutParams(dp(32), dp(32)));
        loadingLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        contentLayout.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tv_bottom = new TextView(getContext());
        tv_bottom.setGravity(Gravity.CENTER);
        tv_bottom.setTextColor(Color.WHITE);
        tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_bottom.setBackgroundColor(colorDisabled);
        tv_bottom.setText("完成");
        tv_bottom.setOnClickListener(this);
        // Starts disabled until setBottomButtonEnable(true) is called.
        tv_bottom.setClickable(false);
        this.addView(tv_bottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        // The chain is still empty here, so this only sets selectedIndex to -1.
        refreshTabsToLast();
    }

    /**
     * Creates a tab with a custom TextView and links it back to the entry, so onTabSelected can
     * find the entry by tab identity.
     */
    public final void addTab(IndexModel IndexModel) {
        TabLayout.Tab tab = tabLayout.newTab();
        TextView tabView = new TextView(getContext());
        tabView.setBackgroundColor(Color.TRANSPARENT);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabView.setTextColor(colorNormal);
        tabView.setText(IndexModel.text);
        tab.setCustomView(tabView);
        tabLayout.addTab(tab);
        IndexModel.tab = tab;

        updateTabState(tab, IndexModel.clickable);
    }

    /**
     * Locking makes the tab's parent view unclickable and greys the label, but the tab itself
     * stays in place.
     */
    public final void updateTabState(TabLayout.Tab tab, boolean clickable) {
        if (tab == null) {
            return;
        }
        TextView tabView = (TextView) tab.getCustomView();
        // fake disable clickable
        ((View) tab.getCustomView().getParent()).setClickable(clickable);

        if (clickable) {
            tabView.setTextColor(colorNormal);
        } else {
            tabView.setTextColor(colorLight);
        }
    }

    /**
     * Reuses an existing tab for another entry by restyling its label and moving the link, so tabs
     * follow the chain by position.
     */
    public final void bindTab(IndexModel IndexModel, TabLayout.Tab tab) {
        final TextView tabView = (TextView) tab.getCustomView();
        tabView.setBackgroundColor(Color.TRANSPARENT);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabView.setTextColor(colorNormal);
        tabView.setText(IndexModel.text);
        IndexModel.tab = tab;

        updateTabState(tab, IndexModel.clickable);
    }

    public final int dp(float dp) {
        return ProcessUtils.dpToPx(dp);
    }

    /**
     * Syncs tabs to indexModels by index. With at least as many entries as tabs, existing tabs are
     * rebound and missing ones added; otherwise the leading tabs are rebound and the surplus is
     * collected, then removed after the loop so indexes still being read do not shift. Example:
     * three tabs and two entries rebind tabs 0 and 1 and remove tab 2.
     */
    public final void refreshTabs(int level) {
        selectedIndex = level;
        if (indexModels.size() >= tabLayout.getTabCount()) {
            for (int i = 0; i < indexModels.size(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) {
                    // add tab
                    addTab(indexModels.get(i));
                } else {
                    // bind tab
                    bindTab(indexModels.get(i), tab);
                }
            }
        } else {
            List<TabLayout.Tab> removeList = new ArrayList<>();
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i > indexModels.size() - 1) {
                    removeList.add(tabLayout.getTabAt(i));
                } else {
                    bindTab(indexModels.get(i), tabLayout.getTabAt(i));
                }
            }

            for (TabLayout.Tab i : removeList) {
                tabLayout.removeTab(i);
            }
        }

        // 选中当前页
        if (selectedIndex > 0 && selectedIndex < indexModels.size()) {
            indexModels.get(selectedIndex).tab.select();
        }
    }

    /**
     * Level 0 has no parent, so an empty code is sent; deeper levels need entry level-1 to exist.
     * Example: loadLevel(2) sends the code at index 1.
     */
    public final void loadLevel(int level) {
        if (level > 0) {
            String parentCode = indexModels.get(level - 1).code;
            presenter.loadAddresses(level, parentCode);
        } else {
            presenter.loadAddresses(level, "");
        }
    }

    /**
     * Receives the deepest chosen name and code, plus the full model, when the done button is
     * tapped.
     */
    public interface AddressChooseListener {
        void onAddressChosen(String address, String code, ChooseAddressModel ChooseAddressModel);
    }

    /**
     * One step in the chain together with its tab; as an inner class it is created only through a
     * view instance.
     */
    public class IndexModel {
        public boolean clickable = true;

        public String code = "";
        public String text = "";
        public String level = "";
        public TabLayout.Tab tab;
        public String defText = "请选择";

        public void clear() {
            text = defText;
            code = "";
        }

        public boolean hasIndex() {
            return !TextUtils.isEmpty(code);
        }

        /**
         * Placeholder with an empty code, shown as 请选择 until a row is picked.
         */
        public IndexModel() {
            text = defText;
        }

        public IndexModel(String code, String name, String level) {
            super();
            this.text = name;
            this.code = code;
            this.level = level;
        }
    }

    /**
     * Lists the candidates for the current level as one TextView per row.
     */
    public class AddressAdapter extends BaseAdapter {

        public String currentCode = "";

        public List<AddressModel> items = new ArrayList<>();

        public void setAddresses(List<AddressModel> list) {
            // Remembers the code already chosen at this level so getView can colour that row; for
            // a placeholder the code is empty, so no row is highlighted.
            currentCode = indexModels.get(selectedIndex).code;
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tv;
            // Rows are recycled, so the colour is set on every call because a reused row may have
            // been highlighted.
            if (view == null) {
                tv = new TextView(getContext());
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTextColor(colorNormal);
                tv.setPadding(dp(14), dp(10), 0, dp(10));
            } else {
                tv = (TextView) view;
            }

            tv.setText(items.get(i).name);
            if (currentCode != null && currentCode.equals(items.get(i).code)) {
                tv.setTextColor(colorSelected);
            } else {
                tv.setTextColor(colorNormal);
            }
            return tv;
        }
    }
}
