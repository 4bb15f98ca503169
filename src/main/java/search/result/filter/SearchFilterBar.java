/*
 * Drives a search results condition bar with a sort tab, a promotion tab, a filter panel button
 * and up to two tag check boxes. Each choice becomes a map of request parameters, published as a
 * ValueHolder on the context's EventBus2, and the bar's titles, arrows and text colors are updated
 * to match. Promotion options and tag boxes are rebuilt from OffersResult values received on the
 * same bus. Subscriptions exist only between attach and detach of the container, so
 * registerAttachListener must be called for results or tag changes to be handled. Detaching also
 * resets the tag boxes.
 */
package search.result.filter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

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

import app.control.Chooser;
import app.control.Flag;
import app.control.Selector;
import app.dx.reminder.model.ValueHolder;
import app.event2.EventBus2;
import ui.iconics.IconDrawable;
import app.rx.DefaultErrorSubscriber;
import app.search.data.FilterHelper;
import app.search.data.SearchTracker;
import app.ui.AddressManager;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import search.filter.FilterPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 搜索条件栏：排序、促销筛选和标签筛选
 */
public class SearchFilterBar implements View.OnAttachStateChangeListener {
    /**
     * Compared with TextUtils.equals, so only this exact lowercase text marks a promotion as
     * selected. It is also sent as the descendOrder value for descending sorts.
     */
    private static final String VALUE_TRUE = "true";
    private static final String PARAM_SORT_TYPE = "sortType";
    private static final String PARAM_DESCEND_ORDER = "descendOrder";
    private static final String SORT_PRICE = "price_normal";
    private static final String SORT_NEW = "gmt_create";
    private static final String TRADE_SEVEN_DAY_ORDER = "va_rmdarkgmv90";
    /**
     * Arrow icons beside the sort and promotion titles. The expand listeners swap them between up
     * and down.
     */
    public final IconicsImageView rankingIcon;
    public final IconicsImageView promotionIcon;
    public View containerView;
    public View filterPanelButton;
    public TextView promotionTitle;
    public TextView rankingTitleView;
    public ImageView rankingArrow;
    public CompoundButton firstTagBox;
    public CompoundButton secondTagBox;
    public FilterTabView rankingTabView;
    public FilterTabView promotionTabView;
    /**
     * Built lazily by getRankingTab and getPromotionTab, and the init methods store that same
     * instance. Calling a getter again returns the existing tab, so its adapter is never replaced.
     */
    public FilterTab rankingTab;
    public FilterTab promotionTab;
    /**
     * Tag list from the last first-page result. bindOffers replaces it, and detaching sets it to
     * null.
     */
    public ArrayList<TagFiltResult> tagFilters;
    /**
     * Created anew on every attach and unsubscribed on detach, so no bus or check box listener
     * outlives the window attachment.
     */
    public CompositeSubscription subscriptions;
    /**
     * Null until the first panel button click, then reused for every later toggle.
     */
    public FilterPopup promotionPanel;
    /**
     * Last option picked in the promotion tab, or null before any pick. The cancel branch reads it
     * to decide which parameter keys to clear.
     */
    public FilterOption selectedSortItem;

    /**
     * The tab views and titles are looked up before the init calls because the listeners installed
     * there write to them. rankingArrow is assigned last, and the sort listener dereferences it,
     * so no selection may be delivered before the constructor returns.
     */
    public SearchFilterBar(View container) {
        containerView = container;

        rankingTabView = (FilterTabView) container.findViewById(R.id.id_choose_order_method);
        rankingTitleView = (TextView) rankingTabView.findViewById(R.id.text_title);
        rankingIcon = (IconicsImageView) rankingTabView.findViewById(R.id.choose_order_method_icon);
        promotionTabView = (FilterTabView) containerView.findViewById(R.id.choose_order_promotion);
        promotionIcon = (IconicsImageView) promotionTabView.findViewById(R.id.choose_order_promotion_icon);
        promotionTitle = (TextView) containerView.findViewById(R.id.choose_order_promotion_title);

        initRankingTab();
        initPromotionTab();

        filterPanelButton = container.findViewById(R.id.layout_show_filter_panel);

        filterPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built from the root view on the first click only, and the filter
                // click is tracked just at that first creation.
                if (promotionPanel == null) {
                    promotionPanel = FilterPopup.createPanel(getContext(), (ViewGroup) containerView.getRootView());
                    SearchTracker.getInstance().clickFilter();
                }

                // Every click flips the panel between shown and hidden.
                promotionPanel.toggle();

                // Casts the container's context to Activity, so the bar must be inflated with an
                // Activity context, or this click throws ClassCastException.
                FilterHelper.trackFilterPanel((Activity) getContext());
            }
        });

        TextView btn = (TextView) filterPanelButton.findViewById(R.id.button_show_filter_panel);
        IconDrawable drawable = new IconDrawable(getContext(), LstIconFont.Icon.lst_filter);
        drawable.setSize(24);
        drawable.setColor(0xFF979797);
        drawable.setPadding(6);
        // setCompoundDrawables uses the drawable's existing bounds, so the intrinsic size must be
        // applied first or the icon would have no area.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        btn.setCompoundDrawables(drawable, null, null, null);

        // The boxes are matched by layout id: checkbox0 receives the first tag filter and
        // checkbox2 the second.
        secondTagBox = (CompoundButton) container.findViewById(R.id.checkbox2);
        firstTagBox = (CompoundButton) container.findViewById(R.id.checkbox0);

        rankingArrow = (ImageView) container.findViewById(R.id.choose_order_method_arrow);
    }

    public final void initRankingTab() {
        // getRankingTab returns the existing tab if one was built; otherwise it creates the tab
        // with the general sort option preselected.
        rankingTab = getRankingTab();
        rankingTabView.setFilterTab(rankingTab);
        rankingTabView.setAnchor(containerView);
        rankingTabView.setOnFilterSelectedListener(new Chooser() {
            @Override
            public boolean addFlag(Flag flag) {
                return false;
            }

            @Override
            public boolean replaceFlag(Flag old, Flag flag) {
                // The cast holds because SortFilterAdapter only ever contains FilterOption
                // objects. The option's parameters are published before the label checks, so a
                // label matching no branch still changes the sort but leaves the title and arrow
                // unchanged.
                FilterOption flagOption = (FilterOption) flag;

                // For example, picking the low-to-high price option publishes
                // sortType=price_normal and descendOrder=false. General sort publishes
                // sortType=normal with descendOrder set to null.
                ValueHolder<Map<String, String>> valueHolder = new ValueHolder<>(flagOption.params);
                EventBus2.getInstance(getContext()).publishSubject(ValueHolder.class).onNext(valueHolder);

                if ("综合排序".equals(flagOption.label)) {
                    SearchTracker.getInstance().rankGeneral();
                    rankingTitleView.setText("综合");
                    rankingArrow.setVisibility(View.GONE);
                } else if ("价格从高到低".equals(flagOption.label)) {
                    SearchTracker.getInstance().rankPriceReverse();
                    rankingTitleView.setText("价格");
                    rankingArrow.setVisibility(View.VISIBLE);
                    rankingArrow.setImageResource(R.drawable.search_price_high_low);
                } else if ("价格从低到高".equals(flagOption.label)) {
                    SearchTracker.getInstance().rankPrice();
                    rankingTitleView.setText("价格");
                    rankingArrow.setVisibility(View.VISIBLE);
                    rankingArrow.setImageResource(R.drawable.search_price_low_high);
                } else if ("销量从高到低".equals(flagOption.label)) {
                    SearchTracker.getInstance().rankTrade();
                    rankingTitleView.setText("销量");
                    rankingArrow.setVisibility(View.VISIBLE);
                    // The sales-descending option reuses the high-to-low price arrow drawable.
                    rankingArrow.setImageResource(R.drawable.search_price_high_low);
                } else if ("新品优先".equals(flagOption.label)) {
                    SearchTracker.getInstance().rankNew();
                    rankingTitleView.setText("最新");
                    rankingArrow.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public void setLabel(String label) {

            }
        });
        rankingTabView.setOnExpandStateListener(new FilterTabView.OnExpandStateListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                // An expanded tab shows an up arrow, and a collapsed tab shows a down arrow.
                rankingIcon.setIcon(new IconicsDrawable(rankingIcon.getContext(), expanded? LstIconFont.Icon.lst_arrow_up:LstIconFont.Icon.lst_arrow_down));
            }
        });
    }

    public final void initPromotionTab() {
        promotionTab = getPromotionTab();
        promotionTabView.setFilterTab(promotionTab);
        promotionTabView.setAnchor(containerView);
        promotionTabView.setOnFilterSelectedListener(new Chooser() {
            @Override
            public boolean addFlag(Flag flag) {
                return false;
            }

            @Override
            public boolean replaceFlag(Flag old, Flag flag) {
                // Picking the cancel entry clears the previous promotion. Its keys are republished
                // with null values so that subscribers drop that filter. A selection made by the
                // server has not passed through here, so then every promotion option's keys are
                // cleared instead.
                if (AppContext.getApplication().getResources().getString(R.string.common_cancel_filter).equals(flag.getName())) {
                    //注意把之前选中的筛选置为空
                    HashMap<String, String> params;
                    // Cloning keeps the earlier option's own map intact while the copy's values
                    // are nulled below.
                    if (selectedSortItem != null) {
                        params = (HashMap<String, String>) selectedSortItem.params.clone();
                    } else {
                        params = new HashMap<>();
                        // This loop also merges the cancel entry, whose map is empty. Options
                        // sharing a tagType overwrite one another, which does not matter because
                        // every value is nulled next.
                        for (Flag item : ((PromotionFilterAdapter) getPromotionTab().getFilterAdapter()).items) {
                            params.putAll(((FilterOption) item).params);
                        }
                    }
                    // For example, a previous pick holding {promo=12} is published as
                    // {promo=null}.
                    for (Map.Entry<String, String> param:params.entrySet()){
                        param.setValue(null);
                    }
                    promotionTitle.setText(R.string.search_promotion);
                    ValueHolder<Map<String, String>> valueHolder = new ValueHolder<Map<String, String>>(params);
                    EventBus2.getInstance(containerView.getContext()).publishSubject(ValueHolder.class).onNext(valueHolder);

                    // The cancel option becomes the current pick and keeps the nulled map. A
                    // second cancel therefore clones it and republishes the same null keys.
                    selectedSortItem = (FilterOption) flag;
                    selectedSortItem.params = params;
                    SearchTracker.getInstance().clickMarketing(null);
                } else {
                    // A regular pick publishes its own single-entry map unchanged. The promotion's
                    // alias becomes the title, and a null alias leaves the title empty.
                    selectedSortItem = (FilterOption) flag;
                    promotionTitle.setText(selectedSortItem.getTagAlias());
                    ValueHolder<Map<String, String>> valueHolder = new ValueHolder<Map<String, String>>(selectedSortItem.params);
                    EventBus2.getInstance(containerView.getContext()).publishSubject(ValueHolder.class).onNext(valueHolder);
                    // setPromotions builds each map with exactly one entry, so the first entry's
                    // value is that promotion's tagId.
                    if (selectedSortItem.params != null && selectedSortItem.params.entrySet().size() > 0) {
                        Map.Entry<String, String> firstEntry = selectedSortItem.params.entrySet().iterator().next();
                        String tagId = firstEntry.getValue();
                        SearchTracker.getInstance().clickMarketing(tagId);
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
                promotionIcon.setIcon(new IconicsDrawable(promotionIcon.getContext(), expanded? LstIconFont.Icon.lst_arrow_up:LstIconFont.Icon.lst_arrow_down));
            }
        });
    }

    /**
     * Must be called for the attach and detach callbacks below to run.
     */
    public void registerAttachListener() {
        containerView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // A fresh composite is needed on each attach because an unsubscribed CompositeSubscription
        // immediately unsubscribes anything added to it later.
        subscriptions = new CompositeSubscription();

        subscriptions.add(
                EventBus2.getInstance(containerView.getContext())
                        .behaviorSubject(OffersResult.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultErrorSubscriber<OffersResult>() {
                            @Override
                            public void onNext(OffersResult offersResult) {
                                super.onNext(offersResult);
                                //设置该次搜索的promotion
                                PromotionFilterAdapter adapter = (PromotionFilterAdapter) getPromotionTab().getFilterAdapter();
                                // Promotions are rebuilt for every result received, including
                                // later pages that bindOffers then ignores.
                                adapter.setPromotions(offersResult.promotionFiltResult);
                                //绑定offers
                                bindOffers(offersResult);
                            }
                        })
        );

        // checkedChanges emits the box's current state as soon as it is subscribed. onTagChecked
        // ignores that emission when the box holds no tag yet, or when the state matches the tag's
        // selected flag.
        subscriptions.add(RxCompoundButton.checkedChanges(firstTagBox)
                        .subscribe(new DefaultErrorSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean isChecked) {
                                super.onNext(isChecked);
                                onTagChecked(isChecked, firstTagBox);
                            }
                        })
        );

        subscriptions.add(RxCompoundButton.checkedChanges(secondTagBox)
                        .subscribe(new DefaultErrorSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean isChecked) {
                                super.onNext(isChecked);
                                onTagChecked(isChecked, secondTagBox);
                            }
                        })
        );
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unsubscribing before the boxes are unchecked keeps these setChecked calls from reaching
        // onTagChecked, so detaching publishes no tag removals.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        tagFilters = null;
        firstTagBox.setChecked(false);
        firstTagBox.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        secondTagBox.setChecked(false);
        secondTagBox.setTextColor(getContext().getResources().getColor(R.color.color_333333));
    }

    /**
     * 绑定请求的结果
     *
     * @param offersResult 搜索请求返回的offers数据
     */
    public void bindOffers(OffersResult offersResult) {
        if (offersResult == null) {
            return;
        }

        // Only the first page rebuilds the tag boxes. Later pages of the same search keep the
        // current boxes and tagFilters.
        if (offersResult.beginPage > 1) {
            return;
        }

        tagFilters = offersResult.getNewTagFiltResult();

        // A null list hides the bar here and again in the else branch. An empty list hides it
        // here, but the next branch makes it visible again with both box rows hidden.
        containerView.setVisibility(CollectionUtils.sizeOf(tagFilters) == 0 ? View.GONE : View.VISIBLE);

        if (tagFilters != null) {
            containerView.setVisibility(View.VISIBLE);
            ((ViewGroup)secondTagBox.getParent()).setVisibility(View.GONE);
            ((ViewGroup)firstTagBox.getParent()).setVisibility(View.GONE);
            // At most two tags are shown. With one tag only the first box's row becomes visible,
            // and any tags after the second are ignored.
            for (int i = 0; i < 2 && i < tagFilters.size(); i++) {
                TagFiltResult tagFilter = tagFilters.get(i);
                CompoundButton checkBox = null;
                if (i == 0) {
                    checkBox = firstTagBox;
                } else if (i == 1) {
                    checkBox = secondTagBox;
                }
                ((ViewGroup) checkBox.getParent()).setVisibility(View.VISIBLE);
                // The TagFiltResult is stored on the box before setChecked so onTagChecked can
                // read its id, type and server-side selected state.
                checkBox.setTag(tagFilter);
                // The box state now equals tagFilter.selected, so the checked change this triggers
                // is ignored by onTagChecked and nothing is republished.
                checkBox.setChecked(tagFilter.selected);
                if (tagFilter.selected) {
                    checkBox.setTextColor(getContext().getResources().getColor(R.color.color_lst_orange));
                } else {
                    checkBox.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                }
                checkBox.setText(tagFilter.tagName);
            }
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return containerView.getContext();
    }

    /**
     * Builds the sort tab once. The option at index 0, general sort, is enabled and its name
     * becomes the indicator label.
     */
    public final FilterTab getRankingTab() {
        if (rankingTab == null) {
            rankingTab = new FilterTab("ranking");
            rankingTab.setFilterLevel(FilterTab.FilterLevel.ONLY_CHILD);
            SortFilterAdapter adapter = new SortFilterAdapter();
            adapter.getItemInRange(0, 0).setEnabled(true);
            rankingTab.setIndicatorLabel(adapter.getItemInRange(0, 0).getName());
            rankingTab.setFilterAdapter(adapter);
        }
        return rankingTab;
    }

    /**
     * The promotion adapter starts empty and is filled by setPromotions when results arrive.
     */
    public final FilterTab getPromotionTab() {
        if (promotionTab == null) {
            promotionTab = new FilterTab("promotion");
            promotionTab.setFilterLevel(FilterTab.FilterLevel.ONLY_CHILD);
            PromotionFilterAdapter adapter = new PromotionFilterAdapter();
            promotionTab.setFilterAdapter(adapter);
        }
        return promotionTab;
    }

    /**
     * Reads the TagFiltResult stored on the box by bindOffers. Nothing happens when the box has no
     * tag or the new state equals the server's selected flag, so only a user change away from the
     * last result is tracked and published.
     */
    public final void onTagChecked(Boolean isChecked, CompoundButton firstTagBox) {
        TagFiltResult tagFilter = (TagFiltResult) firstTagBox.getTag();
        boolean shouldUpdate = tagFilter != null && isChecked != tagFilter.selected;
        if (shouldUpdate) {
            // Three tags are tracked only when checked. The tag compared below is tracked in both
            // directions.
            if (isChecked) {
                if (TextUtils.equals(tagFilter.tagId, "195586")) {
                    SearchTracker.getInstance().clickCoupon(false);
                } else if (TextUtils.equals(tagFilter.tagId, "72514")) {
                    SearchTracker.getInstance().clickImport(false);
                } else if (TextUtils.equals(tagFilter.tagType, "aliDelivery")) {
                    SearchTracker.getInstance().clickAliDelivery(false);
                }
            }

            if (TextUtils.equals(tagFilter.tagId, "210114")) {
                SearchTracker.getInstance().clickWuyougou(isChecked);
            }

            // The tag type is the key, with the tag id when checked and null when unchecked. For
            // example, checking a tag of type t with id 5 sends (t, 5), and unchecking sends (t,
            // null).
            EventBus2.getInstance(containerView.getContext()).publishSubject(ValueHolder.class).onNext(new ValueHolder<>(tagFilter.tagType, isChecked ? tagFilter.tagId : null));
        }
    }

    /**
     * Fixed list of five sort options. Each option sets both sortType and descendOrder.
     */
    public class SortFilterAdapter implements Selector {
        public ArrayList<Flag> options = new ArrayList<>();
        public int visibleCount;

        public SortFilterAdapter() {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_SORT_TYPE, "normal");
            params.put(PARAM_DESCEND_ORDER, null);
            FilterOption option = new FilterOption("综合排序", params);
            options.add(option);

            params = new HashMap<>();
            params.put(PARAM_SORT_TYPE, SORT_NEW);
            params.put(PARAM_DESCEND_ORDER, VALUE_TRUE);
            option = new FilterOption("新品优先", params);
            options.add(option);
            // Taken after the first two options are added, so visibleCount is 2.
            visibleCount = options.size();


            params = new HashMap<>();
            params.put(PARAM_SORT_TYPE, TRADE_SEVEN_DAY_ORDER);
            params.put(PARAM_DESCEND_ORDER, VALUE_TRUE);
            option = new FilterOption("销量从高到低", params);
            options.add(option);

            params = new HashMap<>();
            params.put(PARAM_SORT_TYPE, SORT_PRICE);
            params.put(PARAM_DESCEND_ORDER, "false");
            option = new FilterOption("价格从低到高", params);
            options.add(option);

            params = new HashMap<>();
            params.put(PARAM_SORT_TYPE, SORT_PRICE);
            params.put(PARAM_DESCEND_ORDER, VALUE_TRUE);
            option = new FilterOption("价格从高到低", params);
            options.add(option);
        }

        /**
         * With a saved address all five options are offered. Without one, getColumnSpan returns 2,
         * so only general sort and newest first appear.
         */
        @Override
        public int getColumnSpan(int row) {
            // 满足条件时显示所有排序项，否则只显示前两项
            if (AddressManager.getInstance().hasAddress()) {
                return options.size();
            }
            return visibleCount;
        }

        @Override
        public Flag getItemInRange(int row, int index) {
            // row is ignored, and index must be below options.size() or get throws.
            return options.get(index);
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Flag getItem(int row) {
            return null;
        }
    }

    /**
     * Promotion options rebuilt from each result. A cancel entry is added whenever any promotion
     * arrives selected.
     */
    public class PromotionFilterAdapter implements Selector {
        public List<Flag> items;

        PromotionFilterAdapter() {
            items = new ArrayList<Flag>();
        }

        @Override
        public int getColumnSpan(int row) {
            return items.size();
        }

        @Override
        public Flag getItemInRange(int row, int index) {
            return items.get(index);
        }

        public final void setPromotions(List<Promotion> promotions) {
            // Clearing first means options never accumulate across results.
            items.clear();

            boolean hasSelection = false;
            // For example, two promotions with one marked true give three items: both promotions
            // in server order, then the cancel entry.
            for (Promotion promotion : promotions) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(promotion.tagType, promotion.tagId);
                FilterOption flag = new FilterOption(promotion.tagName, params);
                // Only the exact string true counts as selected. Any other value, including null,
                // leaves the option unselected.
                flag.setEnabled(TextUtils.equals(VALUE_TRUE, promotion.selected));
                flag.setTagAlias(promotion.tagAliasName);
                hasSelection |= (TextUtils.equals(VALUE_TRUE, promotion.selected));
                items.add(flag);
            }
            if (hasSelection) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The cancel entry has an empty map. replaceFlag identifies a cancel pick by
                // comparing against this same resource label.
                FilterOption flag = new FilterOption(AppContext.getApplication().getResources()
                        .getString(R.string.common_cancel_filter), params);
                items.add(flag);
            }
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Flag getItem(int row) {
            return null;
        }
    }
}
