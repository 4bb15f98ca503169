/*
 * Shows a detail page's sell units as tabs and, under them, the offers of the selected unit as
 * recycled rows, then reports which offers were seen. bindDetail stores the detail, hides the root
 * when there are no units, and calls buildTabs. Adding a selected tab fires the constructor's
 * listener, which refills productsList through adapter and records the rows visible at that
 * moment. Seen offer ids collect per unit in selectedOffersByUnit, with row positions in
 * offerIndexById. The DetailPauseEvent subscription made in bindDetail sends them to OfferTracker
 * when the page pauses; bindDetail must run before any tab is selected, since the listener reads
 * detail.
 */
package app.main.common.offer.detail.core.view.series;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.google.android.material.tabs.TabLayout;

import app.offer.track.OfferDetailTracker;
import app.offer.track.OfferTracker;
import detail.event.handler.DetailPauseEvent;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.event2.EventBus2;
import app.ui.EventTracker;
import app.ui.ViewRecycler;
import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.ui.tabs.TabLayoutBuilder;
import app.util2.ContextUtils;
import app.display.DimensionUtils;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;
import app.util3.StringUtils2;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;

import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

public class SeriesOffersHolder {
    public View rootView;
    public TabLayout tabLayout;
    public LinearLayout productsList;
    public OfferDetail detail;
    public Subscription eventSubscription;
    /**
     * Id of the unit whose tab was last selected. It survives bindDetail, so buildTabs reselects
     * the same unit after a rebind, and falls back to a unit's checked flag only while this is
     * null.
     */
    public String selectedUnitId = null;
    /**
     * Last offer id of the selected unit's group; bind hides the divider of the row with this id,
     * so the bottom row has none.
     */
    public String selectedOfferId;
    /**
     * Unit id to the ids of offers seen visible under that unit. Entries are only added, never
     * removed, so each pause reports every offer seen so far again.
     */
    public HashMap<String, HashSet<String>> selectedOffersByUnit = new HashMap<>();
    /**
     * Offer id to its child position in productsList when last seen. It is keyed by offer id
     * alone, so the same id under two units keeps the later position.
     */
    public HashMap<String, Integer> offerIndexById = new HashMap<>();
    public TextView titleView;
    /**
     * Position of the selected unit in detail.sellUnits, or -1 when indexOf does not find it.
     */
    public int selectedIndex;

    public SeriesOffersHolder(View view) {
        rootView = view;

        tabLayout = (TabLayout) rootView.findViewById(R.id.series_tabs);
        titleView = ((TextView) rootView.findViewById(R.id.text_series_title));
        productsList = (LinearLayout) rootView.findViewById(R.id.series_products_list);
        // The recycler fills productsList from a holder factory and an item list; onTabSelected
        // supplies both.
        adapter = new ViewRecycler<>(productsList);

        TabLayoutBuilder builder = new TabLayoutBuilder(tabLayout);
        builder.setFixedMode();
        builder.setTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are set in buildTabs; a tab without one is ignored.
                OfferDetail.SellUnit sellUnit = (OfferDetail.SellUnit) tab.getTag();
                if (sellUnit == null) {
                    return;
                }
                String string = String.valueOf(sellUnit) ;
                Logger2.logMessage(SeriesOffersHolder.class, "onTabSelected "+ string);
                selectedUnitId = sellUnit.id;
                // Takes the last offer of the unit's group, so the group must hold at least one
                // offer or get(size()-1) throws.
                selectedOfferId = sellUnit.sellUnitOfferGroup.offers.get(sellUnit.sellUnitOfferGroup.offers.size()-1).offerId;
                // rootView is passed only so the inflater can build layout params; the row is
                // inflated without being attached to it.
                adapter.updateItems(new Func0<SellUnitOfferHolder>() {
                    @Override
                    public SellUnitOfferHolder call() {
                        return new SellUnitOfferHolder((ViewGroup) rootView);
                    }
                }, sellUnit.sellUnitOfferGroup.offers);
                // Runs after the rows are replaced, so the recorded offers belong to the newly
                // selected unit.
                recordVisibleOffers();

                if(detail.sellUnits!=null){
                    selectedIndex = detail.sellUnits.indexOf(sellUnit);
                    OfferDetailTracker.getInstance().trackSeriesGoodsClick(tab, sellUnit);
                }

                // getChildAt(0) is the name TextView, since buildTabs adds it before the optional
                // tips badge.
                ViewGroup tabView = (ViewGroup) tab.getCustomView();
                if (tabView != null) {
                    TextView text = (TextView) tabView.getChildAt(0);
                    text.setTextColor(text.getResources().getColor(R.color.color_lst_red));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup tabView = (ViewGroup) tab.getCustomView();
                if (tabView != null) {
                    TextView text = (TextView) tabView.getChildAt(0);
                    text.setTextColor(text.getResources().getColor(R.color.color_333333));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        builder.build();
    }

    /**
     * bindDetail only replaces its own previous subscription; the last one stays active until this
     * is called.
     */
    public void unsubscribeEvents() {
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    /**
     * Adds the id of each child row now visible on screen to the selected unit's set and stores
     * its child index. Nothing happens before a tab is selected or while the list itself is
     * hidden. Each row's tag must be the SellUnitOffer set by bind, or the cast fails.
     */
    public final void recordVisibleOffers(){
        if (TextUtils.isEmpty(selectedUnitId)) {
            return;
        }

        if (productsList == null || !DimensionUtils.isViewVisible(productsList)) {
            return;
        }

        for (int i = 0; i < productsList.getChildCount(); i++) {
            View itemView = productsList.getChildAt(i);
            if (DimensionUtils.isViewVisible(itemView)) {
                HashSet<String> offers = selectedOffersByUnit.get(selectedUnitId);
                if (offers == null) {
                    offers = new HashSet<>();
                    selectedOffersByUnit.put(selectedUnitId, offers);
                }
                String offerId = ((OfferDetail.SellUnitOffer) itemView.getTag()).offerId;
                offerIndexById.put(offerId, i);
                offers.add(offerId);
            }
        }
    }
    /**
     * Same as recordVisibleOffers; the recorded sets only grow.
     */
    public void refreshVisibleOffers() {
        recordVisibleOffers();
    }
    /**
     * Stores the detail, shows or hides the whole section, indexes each unit's offers, rebuilds
     * the tabs and replaces the pause subscription. Calling it again keeps selectedUnitId and the
     * recorded sets from earlier calls.
     */
    public void bindDetail(OfferDetail offerDetail) {
        detail = offerDetail;
        if (CollectionUtils.isEmptyCollection(detail.sellUnits)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            if(detail.sellUnits != null){
                for (OfferDetail.SellUnit sellUnit : detail.sellUnits) {
                // Units lacking a group or an offer list are not indexed.
                if(sellUnit != null && sellUnit.sellUnitOfferGroup != null && sellUnit.sellUnitOfferGroup.offers != null) {
                    OfferDetail.SellUnitOffer.index(sellUnit.sellUnitOfferGroup.offers);
                }
            }
            }

            buildTabs();

            // Drops the previous subscription so a second bind does not report each pause twice.
            if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
                eventSubscription.unsubscribe();
            }

            eventSubscription = EventBus2.getInstance(ContextUtils.getActivity(rootView.getContext())).subscribe3(DetailPauseEvent.class, new DefaultErrorSubscriber<DetailPauseEvent>() {
                @Override
                public void onNext(DetailPauseEvent event) {
                    // On each pause, every unit with recorded offers is reported once, to the
                    // activity found from rootView's context.
                    for (String unitId : selectedOffersByUnit.keySet()) {
                        HashSet<String> offerIds = selectedOffersByUnit.get(unitId);
                        Joiner joiner = new Joiner(";");
                        joiner.withMapper(new Func1<Object, String>() {
                            @Override
                            public String call(Object o) {
                                String offerId = (String) o;
                                // Each entry is offerId.2.position. For offers a and b seen at
                                // rows 0 and 1, the text is a.2.0;b.2.1, in HashSet order.
                                return offerId + ".2." + offerIndexById.get(offerId);
                            }
                        });
                        String offerSpm = joiner.join(offerIds.iterator());

                        if (!CollectionUtils.isEmptyCollection(offerIds)) {
                            OfferTracker.markSeriesGoods(ContextUtils.getActivity(rootView.getContext()), offerSpm, unitId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Recreates one tab per sell unit and picks the selected one. addTab with selected true fires
     * onTabSelected, which loads that unit's offers. Needs detail.sellUnits to be non-null.
     */
    public final void buildTabs() {

        tabLayout.removeAllTabs();
        for (OfferDetail.SellUnit sellUnit : detail.sellUnits) {
            TabLayout.Tab tab = tabLayout.newTab();
            FrameLayout tabView = new FrameLayout(tabLayout.getContext());
            TextView text = new TextView(tabLayout.getContext());
            text.setText(sellUnit.name);
            text.setTextColor(tabLayout.getResources().getColor(R.color.color_333333));
            text.setTextSize(14);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            text.setLayoutParams(params1);
            tabView.addView(text);

            // A small red badge pinned top right with the unit's tips, added only when tips is
            // present.
            if (sellUnit.tips != null) {
                TextView tips = new TextView(tabLayout.getContext());
                tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tips.setTextColor(tabLayout.getResources().getColor(R.color.white));
                tips.setText(sellUnit.tips);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tips.setBackgroundColor(tabLayout.getResources().getColor(R.color.color_lst_red));
                params2.gravity = Gravity.RIGHT | Gravity.TOP;
                params2.setMargins(0, ScreenUtil2.dpToPx(1), ScreenUtil2.dpToPx(2), 0);
                tips.setLayoutParams(params2);
                tips.setPadding(ScreenUtil2.dpToPx(2), ScreenUtil2.dpToPx(1), ScreenUtil2.dpToPx(2), ScreenUtil2.dpToPx(1));
                tabView.addView(tips);
            }

            tabView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setCustomView(tabView);

            // After setCustomView, the custom view sits inside the tab's own view, so this parent
            // is that view; its padding is cleared and it is made to fill the width.
            ViewGroup parent = (ViewGroup) tabView.getParent();
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0,0,0,0);
            parent.setPadding(0,0,0,0);
            parent.setLayoutParams(params3);

            tab.setTag(sellUnit);

            // With selectedUnitId u2 kept from a previous bind, unit u2 is chosen and u1's checked
            // flag is ignored. On the first bind, with selectedUnitId null, the checked unit is
            // chosen. If several match, each addTab with true moves the selection, so the last one
            // wins.
            boolean selected = TextUtils.equals(selectedUnitId, sellUnit.id) || (selectedUnitId == null && sellUnit.checked);
            if (selected) {
                String string = String.valueOf(sellUnit);
                Logger2.logMessage(SeriesOffersHolder.class, "tab Selected "+ string);
            }
            tabLayout.addTab(tab, selected);
            String mSelectedUnitId = this.selectedUnitId;
            String sellUnitId = sellUnit.id;
            boolean checked = sellUnit.checked;
            boolean selected1 = tab.isSelected();
            Logger2.logMessage(SeriesOffersHolder.class,
                    "mSelectedUnitId : "+mSelectedUnitId + "\tsellUnit id : " + sellUnitId + "\t checked :" + checked + "\tis Selected : " + selected1 );
        }
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        Logger2.logMessage(SeriesOffersHolder.class, "selected tab : "+selectedTabPosition);
        // When no unit matched, the first tab is selected so that its offers are loaded.
        if (tabLayout.getSelectedTabPosition() == -1 && tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(0).select();
        }

        //只有一项时去掉冒号
        if(tabLayout.getTabCount() == 1){
            titleView.setText(titleView.getResources().getText(R.string.detail_series_title ));
        }else{
            titleView.setText(titleView.getResources().getText(R.string.detail_series_title ) + "：");
        }
    }

    /**
     * Created in the constructor over productsList; onTabSelected swaps its items.
     */
    public ViewRecycler<SellUnitOfferHolder, OfferDetail.SellUnitOffer> adapter;

    /**
     * Inner rather than static, so bind can read the outer selectedOfferId.
     */
    public class SellUnitOfferHolder implements View.OnClickListener, ViewRecycler.RecyclableItem<OfferDetail.SellUnitOffer> {

        public final LstImageView picView;
        public final TextView titleView;
        public final TextView priceView;
        public final TextView unitView;
        public final View promoLabel;
        public final TextView oldPriceView;
        public final TextView redTipView;
        public final TextView greyTipView;
        public final View cartButton;
        public final View dividerView;
        public View itemView;

        /**
         * Inflates one row without attaching it to parent; the row is handed to the recycler
         * through getView.
         */
        public SellUnitOfferHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sell_unit_offer, parent, false);
            picView = itemView.findViewById(R.id.image_pic);
            titleView = itemView.findViewById(R.id.text_title);
            priceView = itemView.findViewById(R.id.text_price);
            unitView = itemView.findViewById(R.id.price_unit);
            promoLabel = itemView.findViewById(R.id.label_promotion);
            oldPriceView = itemView.findViewById(R.id.text_old_price);
            redTipView = itemView.findViewById(R.id.text_red_tip);
            greyTipView = itemView.findViewById(R.id.text_gray_tip);
            cartButton = itemView.findViewById(R.id.id_add_cart);
            picView.setPlaceHoldImageResId(R.drawable.default_offer);
            dividerView = itemView.findViewById(R.id.divider);
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void bind(final OfferDetail.SellUnitOffer item, int position) {
            if(item == null){
                return;
            }
            // setFlags replaces all paint flags, which clears anti-aliasing, so it is turned back
            // on next.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceView.getPaint().setAntiAlias(true);

            if (!TextUtils.isEmpty(item.offerImage)) {
                picView.setImageUrl(item.offerImage);
            }

            unitView.setText("/" + item.unit);
            titleView.setText(item.offerTitle);
            String promotionPrice = item.discountPrice;

            // An empty discount or the text 0.0 means no promotion: the regular price is shown,
            // and the old-price line is hidden and cleared. Otherwise, for price 20.00 and
            // discount 18.5, the row shows ¥18.5 and a struck-through ¥20.
            if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
                priceView.setText(buildPriceSpan(priceView.getContext(), item.price));
                promoLabel.setVisibility(View.GONE);
                oldPriceView.setVisibility(View.GONE);
                oldPriceView.setText("");
            } else {
                priceView.setText(buildPriceSpan(priceView.getContext(), promotionPrice));
                promoLabel.setVisibility(View.VISIBLE);
                oldPriceView.setVisibility(View.VISIBLE);
                oldPriceView.setText("¥" + formatNumber(item.price));
            }

            // The cart button shows unless the address manager reports the cart hidden and the
            // area restricted.
            if (AddressManager.getInstance().isCartVisible() || !AddressManager.getInstance().isRestricted()) {
                //VISIBLE
                cartButton.setVisibility(View.VISIBLE);
                cartButton.setTag(item);
                cartButton.setTag(R.id.tag_spm, "a26eq.8275576.seriesgoods.addtocart");
                cartButton.setOnClickListener(this);
            } else {
                //GONE
                cartButton.setVisibility(View.GONE);
            }

            // oldPriceView's text is cleared when no promotion is shown, so the grey tip depends
            // only on the current item in a reused row.
            if (item.greyTips != null && (StringUtils2.isEmpty(item.redTips) || oldPriceView.getText() == null || oldPriceView.getText().length() <= 0) ) {
                greyTipView.setText(item.greyTips);
                greyTipView.setVisibility(View.VISIBLE);
            } else {
                greyTipView.setVisibility(View.GONE);
            }

            if (item.redTips != null) {
                redTipView.setText(item.redTips);
                redTipView.setVisibility(View.VISIBLE);
            } else {
                redTipView.setVisibility(View.GONE);
            }

            // The item tag is also read by recordVisibleOffers; the spm ends with the offer's
            // __index__.
            itemView.setOnClickListener(this);
            itemView.setTag(item);
            itemView.setTag(R.id.tag_spm, "a26eq.8275576.seriesgoods_offerclick." + String.valueOf(item.__index__));
            dividerView.setVisibility(TextUtils.equals(selectedOfferId, item.offerId) ? View.GONE : View.VISIBLE);
            String offerTitle = item.offerTitle;
            Logger2.logMessage(SeriesOffersHolder.class, "bind "+ offerTitle);

        }

        @Override
        public void onClick(View v) {
            // The cart button and the row share this listener and are told apart by view id; both
            // read the offer and spm from tags set in bind.
            if (v.getId() == com.alibaba.wireless.lst.segments.R.id.id_add_cart) {
                OfferDetail.SellUnitOffer offer = (OfferDetail.SellUnitOffer) v.getTag();
                String spm = (String) v.getTag(R.id.tag_spm);
                OfferDetailTracker.getInstance().trackSeriesGoodsAddToCart(v, offer, spm);
                CartNavigator.addToCart(v.getContext(), offer.offerId, spm);

            } else {
                OfferDetail.SellUnitOffer offer = (OfferDetail.SellUnitOffer) v.getTag();
                String spm = (String) v.getTag(R.id.tag_spm);
                ServiceManager.get(EventTracker.class).trackEventDetails(v.getContext(), offer.offerId, null, spm);
                OfferDetailTracker.getInstance().trackSeriesGoodsOfferClick(offer, spm);
            }
        }

        /**
         * Builds ¥ in a 12 style followed by the formatted price in an 18 style, so 9.90 is shown
         * as ¥ then 9.9.
         */
        public final SpannableString buildPriceSpan(Context context, String priceText) {
            SpannableBuilder builder = new SpannableBuilder();
            builder.append("¥", new TextAppearanceSpan(context, R.style.Text12_LstRed));
            priceText = formatNumber(priceText);
            builder.append(priceText, new TextAppearanceSpan(context, R.style.Text18_LstRed));
            return builder.build();
        }

        /**
         * Parses the text as a double and prints it with up to eleven decimals and no trailing
         * zeros, so 12.50 gives 12.5 and 3.0 gives 3. Null or non-numeric text comes back
         * unchanged. The decimal separator here follows the default locale.
         */
        public String formatNumber(String text) {
            try {
                double number = Double.parseDouble(text);
                DecimalFormat format = new DecimalFormat(
                        "0.###########");
                return format.format(number);
            } catch (Exception e) {
                // not a number: the text is returned unchanged
            }
            return text;
        }
    }
}
