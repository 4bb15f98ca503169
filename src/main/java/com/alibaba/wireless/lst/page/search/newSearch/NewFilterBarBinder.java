/*
 * A horizontal filter bar for search results that inflates its own layout and wires up four
 * controls: a sort dropdown, a promotion dropdown, a button that opens a filter panel, and two tag
 * checkboxes. Every user choice is published as a ValueHolder on the EventBus2 publish subject for
 * other code to act on. While attached, the bar listens for OffersResult on the bus. Each result
 * refills the promotion options, and first-page results also refill the tag checkboxes. The
 * constructor's initView must run before onAttachedToWindow, because the subscriptions made there
 * use the checkboxes that initView looks up, and onDetachedFromWindow disposes those subscriptions
 * and unchecks the tags.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.dpl.filter.FilterTab;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.filter.FilterTabView;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.Promotion;
import com.alibaba.wireless.lst.page.search.result.pojo.TagFiltResult;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import app.search.data.SearchTracker;
import app.search.data.FilterHelper;
import search.result.filter.FilterOption;
import search.filter.FilterPopup;
import app.dx.reminder.model.ValueHolder;
import app.util2.CollectionUtils;
import app.control.Selector;
import app.control.Flag;
import app.control.Chooser;
import app.util3.AppContext;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.ui.AddressManager;
import ui.iconics.IconDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class NewFilterBarBinder extends LinearLayout{
    /**
     * 可选排序方式的文本
     */
    public TextView orderText;
    /**
     * 可选排序方式的icon
     */
    public IconicsImageView orderIcon;
    /**
     * 优惠活动
     */
    public TextView promotionText;

    /**
     * Dropdown tabs for promotions and ordering, looked up in initView and given their FilterTab
     * and listeners by setupPromotionFilter and setupOrderFilter.
     */
    public FilterTabView promotionTabView;
    public FilterTabView orderTabView;

    public IconicsImageView promotionIcon;
    /**
     * 第一个tag
     */
    public CompoundButton firstCheckBox;
    /**
     * 第二个tag
     */
    public CompoundButton secondCheckBox;
    /**
     * 价格icon
     */
    public ImageView orderArrow;
    /**
     * 筛选按钮
     */
    public View showPanelButton;
    /**
     * Set from the view returned by inflate(context, layout, this); with a non-null root, inflate
     * returns that root, so this is the bar itself, and hiding it hides the whole bar.
     */
    public View rootView;
    /**
     * Created anew on each attach and unsubscribed on detach, so listeners exist only while the
     * bar is in a window.
     */
    public CompositeSubscription subscriptions;

    public FilterTab rankingFilterTab;
    /**
     * Tag list from the latest first-page OffersResult; cleared on detach.
     */
    public ArrayList<TagFiltResult> tagResults;

    /**
     * Created lazily on the first click of showPanelButton and reused for every later toggle.
     */
    public FilterPopup filterPanel;
    public FilterTab promotionFilterTab;

    /**
     * Last promotion option chosen through this bar; the cancel branch clones its params to know
     * which keys to clear.
     */
    public FilterOption selectedItem;

    public NewFilterBarBinder(Context context) {
        this(context, null);
    }

    public NewFilterBarBinder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFilterBarBinder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.layout_filter_bar_new, this);
        if (rootView != null) {
            initView(rootView);
        }
    }

    /**
     * Builds the sort tab once and preselects the adapter's item at index 0 ("综合排序"), whose name
     * also becomes the tab's indicator label.
     */
    private FilterTab getFilterTab(){
        if(rankingFilterTab == null) {
            rankingFilterTab = new FilterTab("ranking");
            rankingFilterTab.setFilterLevel(FilterTab.FilterLevel.ONLY_CHILD);
            Selector selector = new SortAdapter();
            selector.getItemInRange(0, 0).setEnabled(true);
            rankingFilterTab.setIndicatorLabel(selector.getItemInRange(0, 0).getName());
            rankingFilterTab.setFilterAdapter(selector);
        }
        return rankingFilterTab;
    }

    /**
     * The promotion adapter starts empty; it gets items only when an OffersResult arrives and
     * bindPromotions fills it.
     */
    private FilterTab getPromotionFilterTab() {
        if (promotionFilterTab == null) {
            promotionFilterTab = new FilterTab("promotion");
            promotionFilterTab.setFilterLevel(FilterTab.FilterLevel.ONLY_CHILD);
            promotionFilterTab.setFilterAdapter(new PromotionAdapter());
        }
        return promotionFilterTab;
    }

    public final void setupPromotionFilter(){
        promotionFilterTab = getPromotionFilterTab();
        promotionTabView.setFilterTab(promotionFilterTab);
        promotionTabView.setAnchor(rootView);
        promotionTabView.setOnFilterSelectedListener(new Chooser() {

            @Override
            public boolean addFlag(Flag flag) {
                return false;
            }

            @Override
            public boolean replaceFlag(Flag oldFlag, Flag newFlag) {
                if (AppContext.getApplication().getResources().getString(R.string.common_cancel_filter).equals(newFlag.getName())) {
                    // This clones the previous selection's params and nulls every value, so the
                    // published holder clears exactly the keys the last promotion set. A selection
                    // made by the server has not passed through here, so then every promotion
                    // option's keys are cleared instead.
                    HashMap<String, String> param;
                    if (selectedItem != null) {
                        param = (HashMap<String, String>) selectedItem.params.clone();
                    } else {
                        param = new HashMap<>();
                        for (Flag item : ((PromotionAdapter) getPromotionFilterTab().getFilterAdapter()).items) {
                            param.putAll(((FilterOption) item).params);
                        }
                    }
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        entry.setValue(null);
                    }
                    promotionText.setText(R.string.search_promotion);
                    EventBus2.getInstance(rootView.getContext()).publishSubject(ValueHolder.class).onNext(new ValueHolder(param));
                    // The cancel option becomes the selection and carries the nulled map, so a
                    // second cancel in a row clones the same keys and nulls them again.
                    selectedItem = (FilterOption) (newFlag);
                    selectedItem.params = param;
                    SearchTracker.getInstance().clickMarketing(null);
                } else {
                    selectedItem = (FilterOption) (newFlag);
                    promotionText.setText(selectedItem.getTagAlias());
                    // The option's params are published as they are; options built by
                    // fillPromotions hold one entry, tagType mapped to tagId.
                    EventBus2.getInstance(rootView.getContext()).publishSubject(ValueHolder.class).onNext(new ValueHolder(selectedItem.params));

                    if (selectedItem.params != null && selectedItem.params.entrySet().size() > 0) {
                        // The tracker receives the first entry's value, which for a fillPromotions
                        // option is its tagId.
                        String value = selectedItem.params.entrySet().iterator().next().getValue();
                        SearchTracker.getInstance().clickMarketing(value);
                    }
                }
                return false;
            }

            @Override
            public void setLabel(String label) {

            }
        });

        promotionTabView.setOnExpandStateListener(new FilterTabView.OnExpandStateListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                // Swaps between up and down arrows as the dropdown opens and closes.
                promotionIcon.setIcon(new IconicsDrawable(promotionIcon.getContext(), expanded ? LstIconFont.Icon.lst_arrow_up : LstIconFont.Icon.lst_arrow_down));
            }
        });
    }

    public final void setupOrderFilter(){
        rankingFilterTab = getFilterTab();
        orderTabView.setFilterTab(rankingFilterTab);
        orderTabView.setAnchor(rootView);
        orderTabView.setOnFilterSelectedListener(new Chooser() {
            @Override
            public boolean addFlag(Flag flag) {
                return false;
            }

            @Override
            public boolean replaceFlag(Flag oldFlag, Flag newFlag) {
                FilterOption option = (FilterOption) newFlag;
                // Params are published before the labels are matched, so a label not listed below
                // still changes the sort but leaves the bar's text as it was. For example,
                // "价格从低到高" publishes sortType=price_normal and descendOrder=false.
                EventBus2.getInstance(rootView.getContext()).publishSubject(ValueHolder.class).onNext(new ValueHolder(option.params));

                // These literals must match the labels built in SortAdapter exactly, since the
                // match is by string.
                if ("综合排序".equals(option.label)) {
                    SearchTracker.getInstance().rankGeneral();
                    orderText.setText("综合");
                    orderArrow.setVisibility(GONE);
                } else if ("价格从高到低".equals(option.label)) {
                    SearchTracker.getInstance().rankPriceReverse();
                    orderText.setText("价格");
                    orderArrow.setVisibility(VISIBLE);
                    orderArrow.setImageResource(R.drawable.search_price_high_low);
                } else if ("价格从低到高".equals(option.label)) {
                    SearchTracker.getInstance().rankPrice();
                    orderText.setText("价格");
                    orderArrow.setVisibility(VISIBLE);
                    orderArrow.setImageResource(R.drawable.search_price_low_high);
                } else if ("成交从高到低".equals(option.label)) {
                    SearchTracker.getInstance().rankTrade();
                    orderText.setText("销量");
                    orderArrow.setVisibility(VISIBLE);
                    // Sales ranking uses the same high-to-low drawable as descending price.
                    orderArrow.setImageResource(R.drawable.search_price_high_low);
                } else if ("新品优先".equals(option.label)) {
                    SearchTracker.getInstance().rankNew();
                    orderText.setText("最新");
                    orderArrow.setVisibility(GONE);
                }
                return false;
            }

            @Override
            public void setLabel(String label) {

            }
        });

        orderTabView.setOnExpandStateListener(new FilterTabView.OnExpandStateListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                orderIcon.setIcon(new IconicsDrawable(orderIcon.getContext(), expanded ? LstIconFont.Icon.lst_arrow_up : LstIconFont.Icon.lst_arrow_down));
            }
        });
    }

    /**
     * The tab views are looked up before the two setup calls, which dereference orderTabView,
     * promotionTabView and rootView. The arrow and checkboxes can be found afterwards because they
     * are only touched later, from listeners and attach callbacks.
     */
    public void initView(View rootView) {
        this.rootView = rootView;
        orderTabView = rootView.findViewById(R.id.id_choose_order_method);
        orderText = orderTabView.findViewById(R.id.text_title);
        orderIcon = (IconicsImageView) orderTabView.findViewById(R.id.choose_order_method_icon);

        promotionTabView = (FilterTabView) rootView.findViewById(R.id.choose_order_promotion);
        promotionIcon = (IconicsImageView) promotionTabView.findViewById(R.id.choose_order_promotion_icon);
        promotionText = (TextView) rootView.findViewById(R.id.choose_order_promotion_title);

        setupOrderFilter();

        setupPromotionFilter();

        showPanelButton = rootView.findViewById(R.id.layout_show_filter_panel);
        showPanelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPanel == null) {
                    // The panel is created against the window's root view group, and the tracker
                    // counts only this first creation, not each later toggle.
                    filterPanel = FilterPopup.createPanel(getContext(), (ViewGroup)NewFilterBarBinder.this.rootView.getRootView());
                    SearchTracker.getInstance().clickFilter();
                }
                filterPanel.toggle();
                // Casts the context to Activity, so this bar must be inflated with an Activity
                // context.
                FilterHelper.hideSoftInput((Activity) getContext());
            }
        });
        TextView filterButton = (TextView) showPanelButton.findViewById(R.id.button_show_filter_panel);
        IconDrawable iconDrawable = new IconDrawable(getContext(), LstIconFont.Icon.lst_filter);
        iconDrawable.sizeDp(24);
        iconDrawable.color(0xff979797);
        iconDrawable.paddingDp(6);
        // The bounds must be set explicitly, because setCompoundDrawables draws a drawable using
        // the bounds it already has.
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        filterButton.setCompoundDrawables(iconDrawable, null, null, null);

        secondCheckBox = (CompoundButton) rootView.findViewById(R.id.checkbox2);
        firstCheckBox = (CompoundButton) rootView.findViewById(R.id.checkbox0);
        orderArrow = (ImageView) rootView.findViewById(R.id.choose_order_method_arrow);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A fresh composite is needed on each attach because the previous one was unsubscribed on
        // detach, and RxJava 1 immediately unsubscribes anything added to a composite that is
        // already unsubscribed.
        subscriptions = new CompositeSubscription();
        subscriptions.add(
                EventBus2.getInstance(rootView.getContext()).behaviorSubject(OffersResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<OffersResult>() {
                    @Override
                    public void onNext(OffersResult offersResult) {
                        super.onNext(offersResult);
                        // Promotions are rebuilt on every result, including later pages, whereas
                        // onOffersResult ignores any page after the first.
                        PromotionAdapter.bindPromotions((PromotionAdapter) getPromotionFilterTab().getFilterAdapter(), offersResult.promotionFiltResult);
                        onOffersResult(offersResult);
                    }
                })
        );

        final CompoundButton checkBox = firstCheckBox;
        // RxBinding's checkedChanges emits the current state on subscribe; onTagChecked drops that
        // emission when the button has no tag or when the state equals the tag's selected flag.
        Subscription richCheckBox1 = RxCompoundButton.checkedChanges(checkBox).subscribe(new DefaultErrorSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean isChecked) {
                super.onNext(isChecked);
                onTagChecked(isChecked, checkBox);
            }
        });
        subscriptions.add(richCheckBox1);

        final CompoundButton checkBox2 = secondCheckBox;
        Subscription richCheckBox2 = RxCompoundButton.checkedChanges(checkBox2).subscribe(new DefaultErrorSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean isChecked) {
                super.onNext(isChecked);
                onTagChecked(isChecked, checkBox2);
            }
        });
        subscriptions.add(richCheckBox2);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

        // The checkboxes are reset after unsubscribing, so setChecked(false) here publishes
        // nothing on the bus.
        tagResults = null;
        firstCheckBox.setChecked(false);
        firstCheckBox.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        secondCheckBox.setChecked(false);
        secondCheckBox.setTextColor(getContext().getResources().getColor(R.color.color_333333));
    }

    public void onOffersResult(OffersResult result) {
        // Pages after the first keep the tags from the first page unchanged.
        if (result == null || result.beginPage > 1) {
            // 只有在新搜索的时候(即第一页)
            return;
        }
        tagResults = result.getNewTagFiltResult();
        int size = CollectionUtils.sizeOf(tagResults);
        // This visibility is then overridden below: any non-null list, even an empty one, leaves
        // the bar VISIBLE.
        rootView.setVisibility(size == 0 ? GONE : VISIBLE);

        if (tagResults != null) {
            rootView.setVisibility(VISIBLE);
            ViewGroup group2 = (ViewGroup) secondCheckBox.getParent();
            // Both tag containers are hidden first, and the loop then shows only the slots that
            // have data. For example, a one-tag result shows only the first checkbox.
            group2.setVisibility(GONE);
            ViewGroup group1 = (ViewGroup) firstCheckBox.getParent();
            group1.setVisibility(GONE);

            for (int i = 0; i < 2 && i < tagResults.size(); i++) {
                TagFiltResult tagResult = tagResults.get(i);
                CompoundButton checkBox = null;
                if (i == 0) {
                    checkBox = this.firstCheckBox;
                } else if (i == 1) {
                    checkBox = this.secondCheckBox;
                }

                ViewGroup parent = (ViewGroup) checkBox.getParent();
                parent.setVisibility(VISIBLE);

                // The tag must be set before setChecked. The resulting checkedChanges emission
                // reaches onTagChecked with isChecked equal to tagResult.selected, so it returns
                // without publishing, and filling from the server never echoes a change back.
                checkBox.setTag(tagResult);
                checkBox.setChecked(tagResult.selected);
                if (tagResult.selected) {
                    checkBox.setTextColor(getContext().getResources().getColor(R.color.color_lst_orange));
                } else {
                    checkBox.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                }
                checkBox.setText(tagResult.tagName);
            }
        } else {
            rootView.setVisibility(GONE);
        }
    }

    public final void onTagChecked(Boolean isChecked, CompoundButton checkBox) {
        TagFiltResult tagResult = (TagFiltResult) checkBox.getTag();
        // Acts only on a real change from the state the server reported, and ignores buttons that
        // have no tag bound.
        if ((tagResult == null || isChecked == tagResult.selected)) return;

        // Tracking here fires only when a tag is checked on; the ids are compared as literal
        // strings.
        if (isChecked) {
            if (TextUtils.equals(tagResult.tagId, "195586")) {
                SearchTracker.getInstance().clickCoupon(false);
            } else if (TextUtils.equals(tagResult.tagId, "72514")) {
                SearchTracker.getInstance().clickImport(false);
            } else if (TextUtils.equals(tagResult.tagType, "aliDelivery")) {
                SearchTracker.getInstance().clickAliDelivery(false);
            }
        }

        if (TextUtils.equals(tagResult.tagId, "210114")) {
            // This tag is tracked for both checking and unchecking.
            SearchTracker.getInstance().clickWuyougou(isChecked);
        }
        // The key is the tag's type and the value is its id when checked or null when unchecked;
        // e.g. unchecking publishes (tagType, null) so the filter is cleared.
        EventBus2.getInstance(rootView.getContext()).publishSubject(ValueHolder.class).onNext(new ValueHolder(tagResult.tagType, isChecked ? tagResult.tagId : null));
    }

    /**
     * Fixed list of sort options. Each option's params carry sortType and descendOrder, and the
     * default option sets descendOrder to null.
     */
    public class SortAdapter implements Selector {
        public int defaultCount;
        public ArrayList<Flag> items = new ArrayList<>();
        public SortAdapter() {
            HashMap<String, String> param = new HashMap<>();
            param.put("sortType", "normal");
            param.put("descendOrder", null);
            items.add(new FilterOption("综合排序", param));

            param = new HashMap<>();
            param.put("sortType", "gmt_create");
            param.put("descendOrder", "true");
            items.add(new FilterOption("新品优先", param));

            // Captured after the first two items, so defaultCount is 2 and only "综合排序" and "新品优先"
            // are exposed when getColumnSpan sees no address.
            defaultCount = items.size();

            param = new HashMap<>();
            param.put("sortType", "va_rmdarkgmv90");
            param.put("descendOrder", "true");
            items.add(new FilterOption("成交从高到低", param));

            param = new HashMap<>();
            param.put("sortType", "price_normal");
            param.put("descendOrder", "false");
            items.add(new FilterOption("价格从低到高", param));

            param = new HashMap<>();
            param.put("sortType", "price_normal");
            param.put("descendOrder", "true");
            items.add(new FilterOption("价格从高到低", param));
        }

        @Override
        public int getColumnSpan(int position) {
            // Ignores position and returns 5 when an address exists, otherwise 2, which limits how
            // many leading items are offered.
            return AddressManager.getInstance().hasAddress() ? items.size() : defaultCount;
        }

        @Override
        public Flag getItemInRange(int position, int categoryId) {
            // Indexes by categoryId and ignores position; getFilterTab reads the default item with
            // (0, 0).
            return items.get(categoryId);
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Flag getItem(int position) {
            return null;
        }
    }

    /**
     * Holds the promotion options. The list is cleared and refilled by fillPromotions on each
     * result, so indices change whenever a result arrives.
     */
    public static class PromotionAdapter implements Selector {
        public List<Flag> items = new ArrayList<Flag>();

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Flag getItem(int position) {
            return null;
        }

        @Override
        public int getColumnSpan(int position) {
            return items.size();
        }

        @Override
        public Flag getItemInRange(int position, int categoryId) {
            return items.get(categoryId);
        }

        public static void bindPromotions(PromotionAdapter target, List<Promotion> source) {
            target.fillPromotions(source);
        }

        /**
         * Each promotion becomes an option whose params map its tagType to its tagId, and it is
         * enabled when its selected field is the string "true". For example, three promotions with
         * the second selected give four items: the three options followed by the cancel option.
         */
        public final void fillPromotions(List<Promotion> source) {
            items.clear();
            boolean selected = false;

            for (Promotion promotion : source) {
                HashMap<String, String> param = new HashMap<>();
                param.put(promotion.tagType, promotion.tagId);
                FilterOption filterOption = new FilterOption(promotion.tagName, param);
                filterOption.setEnabled(TextUtils.equals("true", promotion.selected));
                filterOption.setTagAlias(promotion.tagAliasName);

                // Once any promotion is selected, the flag stays true for the rest of the loop, so
                // a single selected entry is enough to add the cancel option.
                if (selected || TextUtils.equals("true", promotion.selected)) {
                    selected = true;
                } else {
                    selected = false;
                }
                items.add(filterOption);
            }

            // 有选中项时追加“取消筛选”选项
            if (selected) {
                HashMap<String, String> param2 = new HashMap<>();
                // The cancel option has empty params and is recognised in replaceFlag only by this
                // localized label string.
                FilterOption cancelAll = new FilterOption(AppContext.getApplication().getResources().getString(R.string.common_cancel_filter), param2);
                items.add(cancelAll);
            }
        }

    }
}
