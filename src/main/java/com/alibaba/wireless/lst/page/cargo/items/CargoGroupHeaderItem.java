/*
 * Renders one seller-group header row of the cargo list: a group select box, the seller name
 * linking to the shop, a get-coupon entry, a discount hint that opens a detail dialog, and a stack
 * of activity tips. bindViewHolder reads the item's public fields and wires the click handlers.
 * The select box does not flip its own state; it publishes a CargoQuery on the global event bus,
 * and the new state shows only after the item is rebound. ViewHolder looks up the views once and
 * owns a ViewRecycler that turns headActivities into ActivityTipHolder rows, each of which
 * inflates its view lazily in getView and fills it in bind.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.lst.page.newcargo.CargoDiscountDetailDialog;
import com.alibaba.wireless.lst.page.cargo.data.Activity;
import com.alibaba.wireless.lst.page.cargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.category.R;

import app.ui.ViewRecycler;
import app.util3.AppContext;
import app.event2.EventBus2;
import app.cart.track.CartTrack;
import app.cart.track.ViewUtils2;
import cart.cargo.CargoItemBuilder;
import app.cargo.model.CargoQuery;
import app.cargo.freight.Titled;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.util2.CollectionUtils;

import ui.list.adapter.item.AbstractListItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.LinkedList;
import java.util.List;

import rx.functions.Func0;

public class CargoGroupHeaderItem extends AbstractListItem<CargoGroupHeaderItem.ViewHolder> implements Titled, View.OnClickListener {

    public String companyName;
    public String companyId;
    public Long companyUserId;

    public String shopUrl;
    public String couponCode;
    public String couponRule;
    public boolean selectable;
    /**
     * Read instead of checkedState when groupType is 1; bindViewHolder may set it to false.
     */
    public Boolean defaultChecked;
    /**
     * Null makes the select box show unchecked and ignore clicks.
     */
    public Boolean checkedState;
    /**
     * Hides only the container holding the select box, not the whole item view.
     */
    public boolean hidden;
    public String groupKey;
    /**
     * Non-null shows the discount row and divider and makes the row open the discount dialog.
     */
    public CharSequence couponText;
    public int groupType;
    public List<HeadActivity> headActivities;
    public CharSequence subtitle;
    public CharSequence displayName;

    public int offset;

    public String sellerTag;

    public CargoGroupHeaderItem() {
    }

    /**
     * Header built from a name only: companyId is fixed to "-1", which getTitle returns and equals
     * compares.
     */
    public CargoGroupHeaderItem(String companyName) {
        this.companyId = "-1";

        this.companyName = companyName;
        this.displayName = companyName;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_header_item;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        // For groupType 1, the box follows defaultChecked instead of checkedState. Once
        // checkedState is known, a null defaultChecked is pinned to false so the box still shows.
        // When the chosen value is null, the box is shown unchecked and has no listener.
        final Boolean checked = checkedState;
        Boolean isChecked;
        if (groupType == 1) {
            if (checked != null && defaultChecked == null) {
                defaultChecked = false;
            }
            isChecked = defaultChecked;
        } else {
            isChecked = checked;
        }
        // The select box's parent is the row that the hidden flag toggles.
        View root = (View) holder.selectBox.getParent();

        if (hidden) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
        }

        if (isChecked != null) {
            holder.selectBox.setStatus(isChecked);
            // The state is captured at bind time, so a click sends its inverse. For example, bound
            // with true, a click publishes CargoQuery(companyId, groupType, false) and tracks an
            // unselect.
            final boolean finalIsChecked = isChecked;
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus2.globalPublishSubject(CargoQuery.class).onNext(new CargoQuery(companyId, groupType, !finalIsChecked));

                    if (!finalIsChecked) {
                        CartTrack.trackSelectGroup();
                    }else{
                        CartTrack.trackUnselectAllGroup();
                    }
                }
            });
        } else {
            // The listener is cleared because holders are recycled, and a listener from an earlier
            // binding would otherwise still publish queries for another group.
            holder.selectBox.setStatus(false);
            holder.selectBox.setOnClickListener(null);
        }

        // The coupon entry appears only with a companyUserId, and onClick checks the same field
        // before navigating.
        holder.couponView.setVisibility(companyUserId != null ? View.VISIBLE : View.GONE);
        holder.couponView.setOnClickListener(this);

        // 卖家名称
        holder.companyNameView.setText(displayName);
        holder.companyNameView.setOnClickListener(this);

        //满减提示
        if (couponText != null) {
            // Visibility is set on the text view's parent, so the whole discount row shows or
            // hides together with the divider.
            final ViewGroup discountParent = (ViewGroup) holder.discountTextView.getParent();
            discountParent.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);

            holder.discountTextView.setText(couponText);
            discountParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //tracker
                    PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
                    builder.setControlName("Click_Cart_Coupon");
                    builder.setSpm("a26eq.8275594.Click_Cart_Coupon.1");
                    builder.send2();

                    CargoDiscountDetailDialog dialog = new CargoDiscountDetailDialog(holder.discountTextView.getContext());
                    // The dialog gets couponText, couponRule and couponCode as they are when the
                    // click happens, since the listener reads the item's fields.
                    dialog.showDetail(couponText, couponRule, couponCode);
                    dialog.show();
                }
            });
        } else {
            holder.dividerView.setVisibility(View.GONE);
            ViewGroup discountLinkParent = (ViewGroup) holder.discountTextView.getParent();
            discountLinkParent.setVisibility(View.GONE);
        }

        //活动提醒
        if (null == headActivities) {
            // The list is replaced with an empty one so the recycler and the emptiness check below
            // never receive null, and the item keeps that list.
            headActivities = new LinkedList<HeadActivity>();
        }
        final ViewHolder holder1 = holder;
        // The factory creates tip holders whose views inflate inside activityItemsContainer; the
        // recycler binds each HeadActivity with its index.
        ViewHolder.getActivityAdapter(holder).updateItems(new Func0<ActivityTipHolder>() {
            @Override
            public ActivityTipHolder call() {
                return new ActivityTipHolder(holder1.activityItemsContainer);
            }
        }, headActivities);
        // An empty activity list hides the whole tip container.
        holder.activityItemsContainer.setVisibility(CollectionUtils.isEmptyCollection(headActivities) ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getTitle() {
        // Returns companyId as the title, for example "-1" for a name-only header.
        return companyId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CargoGroupHeaderItem) {
            // Both name and id must match. TextUtils.equals treats two nulls as equal, so two
            // items with null names and the same id are equal.
            return TextUtils.equals(companyName, ((CargoGroupHeaderItem) o).companyName)
                    && TextUtils.equals(companyId, ((CargoGroupHeaderItem) o).companyId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // When either field is null the hash stays at 8932. Equal items share both fields, so they
        // always get the same hash.
        int hashcode = 8932;
        if (companyName != null && companyId != null) {
            hashcode += companyId.hashCode() + companyName.hashCode();
        }
        return hashcode;
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public LinearLayout activityItemsContainer;
        public ViewGroup basicInfo;
        public ViewRecycler<ActivityTipHolder, HeadActivity> activityAdapter;


        public TextView companyNameView;
        public LstRadioButton selectBox;

        public TextView linkView;
        public TextView discountLinkView;
        public TextView discountTextView;
        public View dividerView;
        public TextView couponView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            activityItemsContainer = (LinearLayout) view.findViewById(R.id.p_cargo_group_head_activity_items);
            basicInfo = (ViewGroup) view.findViewById(R.id.p_cargo_header_item_basic_info);
            activityAdapter = new ViewRecycler<ActivityTipHolder, HeadActivity>(activityItemsContainer);
            companyNameView = (TextView) view.findViewById(R.id.p_cargo_header_company_name);

            selectBox = (LstRadioButton) view.findViewById(R.id.p_cargo_header_item_select_tv);

            linkView = (TextView) view.findViewById(R.id.p_cargo_header_item_link_tv);

            discountLinkView = (TextView) view.findViewById(R.id.p_cargo_header_item_discount_link_tv);
            discountTextView = (TextView) view.findViewById(R.id.p_cargo_header_item_discount_text_tv);

            dividerView = view.findViewById(R.id.p_cargo_header_divider);

            couponView = (TextView) view.findViewById(R.id.tv_get_coupon);
        }

        /**
         * Returns the raw ViewRecycler type, so the updateItems call in bindViewHolder is
         * unchecked.
         */
        public static ViewRecycler getActivityAdapter(ViewHolder holder) {
            return holder.activityAdapter;
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves both the seller name and the coupon view, told apart by view id.
        if (view.getId() == R.id.p_cargo_header_company_name) {
            // With no shopUrl the click neither navigates nor sends the tracking hit.
            if (!TextUtils.isEmpty(shopUrl)) {
                Services.getNavigationService().navigate(view.getContext(), Uri.parse(shopUrl));

                //tracker
                PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
                builder.setSpm("a26eq.8275594.shoplink.1");
                builder.setControlName("shoplink");
                builder.send2();
            }
        } else if (view.getId() == R.id.tv_get_coupon) {
            String url = "router://tinyfloat/cargo/couponList";
            Uri uri = Uri.parse(url);
            // Without companyUserId the coupon click does nothing.
            if (companyUserId != null) {
                uri = uri.buildUpon().appendQueryParameter("companyUserId", String.valueOf(companyUserId)).build();
                Services.getNavigationService().navigate(view.getContext(), uri);
            }
        }
    }


    /**
     * One tip row for a HeadActivity. getView must run before bind, because bind looks up its
     * child views in rootView.
     */
    public static class ActivityTipHolder implements ViewRecycler.RecyclableItem<HeadActivity>, View.OnClickListener {

        public ViewGroup parentContainer;
        public View rootView;
        public TextView tipTextView;
        public TextView linkTextView;
        public String targetUrl;

        public HeadActivity headActivity;
        public View divider;

        public int tipLevel;

        public ActivityTipHolder(ViewGroup parentContainer) {
            this.parentContainer = parentContainer;
        }

        @Override
        public void bind(HeadActivity item, int idx) {
            headActivity = item;
            // targetUrl is cleared before the early returns, so a recycled row bound to a null
            // item or activity makes onClick do nothing. Its text and visibility stay as the
            // previous binding left them.
            targetUrl = null;
            if (null == headActivity) {
                return;
            }

            Activity activity = headActivity.activity;
            if (null == activity) {
                return;
            }
            CharSequence tip = headActivity.status;
            tipLevel = headActivity.tipLevel;

            this.tipTextView = (TextView) rootView.findViewById(R.id.p_cargo_header_item_tip);
            this.linkTextView = (TextView) rootView.findViewById(R.id.p_cargo_header_item_link_tv);
            this.divider = rootView.findViewById(R.id.p_cargo_header_item_divider);

            // The link shows only for an unsatisfied activity that has a URL. With a urlTitle it
            // uses the formatted string; otherwise it uses the default label.
            if (!activity.satisfied && !TextUtils.isEmpty(activity.mUrl)) {
                targetUrl = activity.mUrl;
                linkTextView.setVisibility(View.VISIBLE);
                linkTextView.setOnClickListener(this);
                if (!TextUtils.isEmpty(activity.urlTitle)) {
                    linkTextView.setText(AppContext.getApplication().getResources().getString(R.string.cargo_item_right_title_url,
                            activity.urlTitle));
                } else {
                    linkTextView.setText(R.string.cargo_goto_coudan);
                }
            } else {
                targetUrl = null;
                linkTextView.setText("");
                linkTextView.setVisibility(View.GONE);
                linkTextView.setOnClickListener(null);
            }

            // With no status the activity's desc is used. If the entry has activityItems, tipLevel
            // is also forced to 1, which rules out the highlighted style below.
            if (tip == null) {
                tip = activity.desc;
                if (!CollectionUtils.isEmptyCollection(headActivity.activityItems)) {
                    tipLevel = 1;
                }
            }

            // A matching errorCode replaces the tip with activity.desc, even when a status was
            // present.
            tip = resolveDescription(headActivity, tip);

            CargoItemBuilder.ColorStyleProvider primaryStyle = new CargoItemBuilder.ColorStyleProvider();
            CargoItemBuilder.ColorStyleProvider highlightStyle = new CargoItemBuilder.ColorStyleProvider();

            List highlight = activity.params;
            // Only tipLevel 3 with the aliwarehouseFreePost scene gets the tinted background and
            // primary text in the highlight color. Every other case uses grey text on white.
            if (tipLevel == 3 && "aliwarehouseFreePost".equals(headActivity.activity.scene)) {
                primaryStyle.textColor = Color.parseColor("#FFFF5000");
                rootView.setBackgroundColor(Color.parseColor("#FFFAE7E7"));
            } else {
                primaryStyle.textColor = Color.parseColor("#FF666666");
                rootView.setBackgroundColor(Color.WHITE);
            }
            highlightStyle.textColor = Color.parseColor("#FFFF5000");

            // The activity's params are highlighted within the tip, and a null tip becomes a
            // single space.
            CharSequence desc = ViewUtils2.buildStyledText(
                    tip==null ? " " : tip.toString(),
                    highlight,
                    primaryStyle,
                    highlightStyle
            );
            tipTextView.setText(desc);

            if (!CollectionUtils.isEmptyCollection(headActivity.activityItems)) {
                int count = headActivity.activityItems.size();
                // count is the size of this entry's activityItems, while idx is its position among
                // the bound rows. For example, with count 3 the divider shows at idx 0 and 1 and
                // hides at idx 2. It also hides when count is 1.
                if (count == 1 || idx == count - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                divider.setVisibility(View.GONE);
            }

            CartTrack.trackActivityDhy(headActivity.groupName, activity.scene);
        }

        @Override
        public View getView() {
            // Inflated once with attachToRoot false; later calls return the same view.
            if (null != rootView) {
                return rootView;
            }

            rootView = LayoutInflater.from(parentContainer.getContext())
                    .inflate(R.layout.p_cargo_group_head_activity_item_tip, parentContainer, false);
            return rootView;
        }

        @Override
        public void onClick(View v) {
            // targetUrl is set only when the bound activity is non-null, so headActivity.activity
            // can be dereferenced below.
            if (!TextUtils.isEmpty(targetUrl)) {
                Services.getNavigationService().navigate(v.getContext(), Uri.parse(targetUrl));

                if (headActivity.aliWarehouse) {
                    CartTrack.trackCouponClick1();
                }else{
                    CartTrack.trackCouponClick2();
                }

                CartTrack.trackPostageClick(headActivity.groupName, headActivity.activity.scene);
            }
        }

        /**
         * Returns description unchanged unless the entry has an activity and its errorCode matches
         * the constant. In that case it returns activity.desc, which may be null.
         */
        public final CharSequence resolveDescription(HeadActivity headActivity, CharSequence description) {
            if (null == headActivity || null == headActivity.activity) {
                return description;
            }

            String errorCode = headActivity.errorCode;
            if (errorCode != null && "PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(errorCode)) {
                return headActivity.activity.desc;
            }

            return description;
        }
    }
}
