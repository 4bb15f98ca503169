/*
 * Presents one cart group header (company name, group selection box, coupon button, discount line
 * and a list of activity tips) either as a DX template fed by buildDxData or through the fallback
 * ViewHolder bound in bindFallbackHolder. Both paths derive the shown selection the same way:
 * group type 1 reads checked, other types read selected. Selection changes, from the fallback
 * radio button or from a DX select event, go through postSelectionChange, which publishes
 * FreightParams on the global event bus and then records a tracking event. Coupon and company taps
 * navigate through the navigation service, and each activity tip is drawn by an ActivityTipBinder
 * that the holder's ViewRecycler reuses.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.CargoDiscountDetailDialog;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.Company;
import com.alibaba.wireless.lst.page.newcargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.cart.track.CartTrack;
import cargo.page.CargoItemBuilder;
import cargo.page.CargoPageHelper;
import app.cart.track.ViewUtils2;
import cargo.dx.config.DxConstants;
import cargo.dx.model.FreightParams;
import app.component.callback.BaseDxItem;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.util3.AppContext;
import app.util3.ViewHierarchyKt;
import app.ui.ViewRecycler;

import eu.davidea.flexibleadapter.items.IHeader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.functions.Func0;

/**
 * Acts as its own click listener for the company name and coupon button, and as a FlexibleAdapter
 * header so it can group the items below it.
 */
public class CargoGroupHeaderItem extends BaseDxItem
        implements View.OnClickListener, IHeader<FlexibleViewHolder> {

    public Company company;
    public com.alibaba.wireless.lst.page.newcargo.data.Error error;
    public CharSequence companyName;
    public CharSequence title;
    public String secondaryText;
    public List<HeadActivity> headActivities;
    /**
     * Selection state for group types other than 1; null means unknown, which leaves the fallback
     * radio button unchecked and inert.
     */
    public Boolean selected;
    public String groupKey;
    public int groupType;
    public String companyUserId;
    public CharSequence discountText;
    public String discountDetail;
    public String discountLink;
    public String couponTip;
    public String extra;
    public boolean loaded;
    public boolean visible;
    /**
     * Selection state used instead of selected when groupType is 1; binding sets it to false when
     * selected is known but this is still null.
     */
    public Boolean checked;
    public String companyUrl;
    public String companyId;
    /**
     * Added straight into hashCode, so changing it changes the hash without affecting equals.
     */
    public int hashSalt;

    /**
     * Static entry point used by the fallback radio button's listener; it only delegates to
     * postSelectionChange.
     */
    public static void applySelection(CargoGroupHeaderItem data, boolean selected) {
        data.postSelectionChange(selected);
    }

    /**
     * Does nothing when companyUserId is null or empty; otherwise it navigates to the coupon list
     * route with companyUserId added as a query parameter.
     */
    public final void openCouponList(Context context) {
        Uri couponListUri = Uri.parse("router://tinyfloat/cargo/couponList");
        if (!TextUtils.isEmpty(companyUserId)) {
            couponListUri = couponListUri.buildUpon().appendQueryParameter("companyUserId", String.valueOf(companyUserId)).build();
        } else {
            return;
        }
        Services.getNavigationService().navigate(context, couponListUri);
    }

    @Override
    public String getTemplateName() {
        return DxConstants.getGroupHeaderType();
    }

    /**
     * The event carries groupKey and groupType so subscribers can tell which group changed;
     * tracking runs only after publishing, and a false value is tracked as an unselect-all.
     */
    public final void postSelectionChange(boolean checked) {
        EventBus2.globalPublishSubject(FreightParams.class).onNext(new FreightParams(groupKey, groupType, checked));
        if (checked) {
            CartTrack.trackSelectGroup();
        } else {
            CartTrack.trackUnselectAllGroup();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CargoGroupHeaderItem)) {
            return false;
        }

        // Both companyId and groupKey are compared, with null matching only null.
        return TextUtils.equals(this.companyId, ((CargoGroupHeaderItem) obj).companyId)
                && TextUtils.equals(this.groupKey, ((CargoGroupHeaderItem) obj).groupKey);
    }

    /**
     * Sums fixed constants for the three states of selected and checked with the hashes of the
     * non-null text fields and hashSalt, then keeps only the high 16 bits. Example: selected true
     * (6132), checked null (3332), every string null and hashSalt 0 gives 9464, and 9464 >> 16 is
     * 0.
     */
    @Override
    public int hashCode() {
        int hash = selected == null ? 8932 : (selected ? 6132 : 9121);
        hash += checked == null ? 3332 : (checked ? 34334 : 45458);

        if (groupKey != null) {
            hash += groupKey.hashCode();
        }
        if (companyId != null) {
            hash += companyId.hashCode();
        }
        if (title != null) {
            hash += title.hashCode();
        }

        if (companyName != null) {
            // The company name's hash is shifted right by 2 before adding, so it weighs less than
            // the other fields.
            hash += companyName.hashCode() >> 2;
        }
        hash += hashSalt;
        return hash >> 16;
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        if (v.getId() == R.id.p_cargo_header_company_name) {
            openCompanyPage(v.getContext());
        } else if (v.getId() == R.id.tv_get_coupon) {
            openCouponList(v.getContext());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.p_cargo_header_item;
    }

    @Override
    public JSONObject buildDxData(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int position) {
        Boolean isSelected = selected;
        if (groupType == 1) {
            // 该分组类型以 checked 为准，未设置时默认未选中
            if (selected != null && checked == null) {
                checked = false;
            }
            isSelected = checked;
        }
        // A null selection is sent to the template as "false".
        boolean selectedValue = false;
        if (isSelected != null) {
            selectedValue = isSelected;
        }
        boolean isSticky = isSticky(holder);
        JSONObject data;
        if (company == null) {
            data = new JSONObject();
        } else {
            data = JSON.parseObject(JSON.toJSONString(company));
        }
        if (company != null) {
            // hasCoupon and couponTip are filled only when a company exists; with company null the
            // template gets neither key.
            if (!company.containsHasCoupon()) {
                data.put("hasCoupon", String.valueOf(!TextUtils.isEmpty(companyUserId)));
            }
            if (TextUtils.isEmpty(data.getString("couponTip")) && !TextUtils.isEmpty(couponTip)) {
                data.put("couponTip", couponTip);
            }
        }
        if (error != null && !data.containsKey("error")) {
            data.put("error", JSON.toJSON(error));
        }
        data.put("isSticky", isSticky);
        data.put("width", "355");
        // The divider line is drawn for rows in the list and hidden on the sticky copy, except
        // that a sticky header at position 0 keeps it.
        data.put("showLine", !isSticky);
        if (isSticky && position == 0) {
            data.put("showLine", true);
        }
        data.put("isSelected", selectedValue ? "true" : "false");
        data.put("abShowCoupon", CargoPageHelper.isNewAndCouponStrategy());
        return data;
    }

    @Override
    public void onCargoEvent(CargoDxEvent event, Context context) {
        handleDxEvent(event);
    }

    @Override
    public void bindFallbackHolder(final FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {
        super.bindFallbackHolder(adapter, holder, position, payloads);
        Boolean isSelected = selected;
        if (groupType == 1) {
            if (selected != null && checked == null) {
                checked = false;
            }
            isSelected = checked;
        }
        boolean hasCoupon = !TextUtils.isEmpty(companyUserId);
        if (hasCoupon) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
            hitBuilder.setSpm("a26eq.8275594.LQDJ.1");
            hitBuilder.putProperty("companyUserId", String.valueOf(companyUserId));
            hitBuilder.setControlName("LQDJ");
            hitBuilder.send2();
        }
        final ViewHolder h = (ViewHolder) holder;
        // With no known selection the radio button is shown unchecked and has no click listener.
        if (isSelected != null) {
            // The listener captures the state seen at bind time and always requests its inverse,
            // so the button reflects a change only after the next bind.
            final boolean selectedValue = isSelected;
            h.selectBox.setStatus(isSelected);
            h.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CargoGroupHeaderItem.applySelection(CargoGroupHeaderItem.this, !selectedValue);

                }
            });
        } else {
            h.selectBox.setStatus(false);
            h.selectBox.setOnClickListener(null);
        }
        h.couponButton.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        h.couponButton.setOnClickListener(this);
        h.companyNameView.setText(companyName);
        h.companyNameView.setOnClickListener(this);
        // A null discountText hides both the divider and the discount row; a non-null one makes
        // the whole row open a detail dialog with the text, detail and link.
        if (discountText != null) {
            ViewGroup discountLayout = (ViewGroup) h.discountTextView.getParent();
            discountLayout.setVisibility(View.VISIBLE);
            h.divider.setVisibility(View.VISIBLE);
            h.discountTextView.setText(discountText);
            discountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_ShoppingCart");
                    hitBuilder.setControlName("Click_Cart_Coupon");
                    hitBuilder.setSpm("a26eq.8275594.Click_Cart_Coupon.1");
                    hitBuilder.send2();
                    CargoDiscountDetailDialog dialog = new CargoDiscountDetailDialog(h.discountTextView.getContext());
                    dialog.showDetail(discountText, discountDetail, discountLink);
                    dialog.show();
                }
            });
        } else {
            h.divider.setVisibility(View.GONE);
            ((ViewGroup) h.discountTextView.getParent()).setVisibility(View.GONE);
        }

        // Replacing null with an empty list is stored back on the item, so the recycler receives
        // an empty list and the activity layout is hidden below.
        if (headActivities == null) {
            headActivities = new LinkedList<HeadActivity>();
        }

        // The factory supplies new binders whose parent is the holder's activity layout whenever
        // the recycler needs one.
        ViewHolder.getActivityAdapter(h).updateItems(new Func0<ActivityTipBinder>() {
            @Override
            public ActivityTipBinder call() {
                return new ActivityTipBinder(h.activityItemsLayout);
            }
        }, headActivities);

        h.activityItemsLayout.setVisibility(CollectionUtils.isEmptyCollection(headActivities) ? View.GONE : View.VISIBLE);
    }

    @Override
    public FlexibleViewHolder createFallbackViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    /**
     * A view with no parent counts as not sticky. An attached view that has no RecyclerView above
     * it is treated as the sticky header copy shown outside the list.
     */
    public final boolean isSticky(FlexibleViewHolder holder) {
        if (holder.itemView.getParent() == null) {
            return false;
        }

        return !ViewHierarchyKt.isInstanceInHierarchy(RecyclerView.class, holder.itemView);

    }


    /**
     * For a select change the event's isSelected argument (false when absent) is inverted before
     * posting, so a header reported as selected posts an unselect. Coupon clicks reuse
     * openCouponList with the event's context.
     */
    public final void handleDxEvent(CargoDxEvent event) {
        if ("group_head_select_change".equals(event.getEventName())) {
            boolean checkd = event.parseArgsAsMapBoolean("isSelected", false);
            postSelectionChange(!checkd);
        } else if ("group_head_coupon_click".equals(event.getEventName())) {
            openCouponList(event.getContext());
        }
    }


    /**
     * An empty or null companyUrl makes the tap do nothing.
     */
    public final void openCompanyPage(Context context) {
        if (!TextUtils.isEmpty(companyUrl)) {
            Services.getNavigationService().navigate(context, Uri.parse(companyUrl));
        }
    }

    @Override
    public String getTag() {
        return groupKey;
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public LstRadioButton selectBox;
        public TextView companyNameView;
        public TextView linkView;
        public TextView discountTextView;
        public TextView discountLinkView;
        public LinearLayout activityItemsLayout;
        public ViewRecycler<ActivityTipBinder, HeadActivity> activityAdapter;
        public ViewGroup basicInfo;
        public View divider;
        public TextView couponButton;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            // The third argument lets FlexibleAdapter use this holder as a sticky header.
            super(view, adapter, true);
            activityItemsLayout = (LinearLayout) view.findViewById(R.id.p_cargo_group_head_activity_items);
            basicInfo = (ViewGroup) view.findViewById(R.id.p_cargo_header_item_basic_info);
            // Created once per holder, so activity tip views are kept and reused across rebinds of
            // this header.
            activityAdapter = new ViewRecycler(activityItemsLayout);
            companyNameView = (TextView) view.findViewById(R.id.p_cargo_header_company_name);
            selectBox = view.findViewById(R.id.p_cargo_header_item_select_tv);
            linkView = (TextView) view.findViewById(R.id.p_cargo_header_item_link_tv);
            discountLinkView = (TextView) view.findViewById(R.id.p_cargo_header_item_discount_link_tv);
            discountTextView = (TextView) view.findViewById(R.id.p_cargo_header_item_discount_text_tv);
            divider = view.findViewById(R.id.p_cargo_header_divider);
            couponButton = (TextView) view.findViewById(R.id.tv_get_coupon);
        }

        public static ViewRecycler getActivityAdapter(ViewHolder holder) {
            return holder.activityAdapter;

        }
    }

    /**
     * Holds one inflated tip row and rebinds it to different HeadActivity values; getView must
     * have inflated the row before bind looks up its child views.
     */
    public static class ActivityTipBinder implements ViewRecycler.RecyclableItem<HeadActivity>, View.OnClickListener {
        public View view;
        public ViewGroup parent;
        public HeadActivity headActivity;
        public TextView tipText;
        public TextView linkText;
        public View divider;

        public String url;

        public ActivityTipBinder(ViewGroup parent) {
            this.parent = parent;
        }

        @Override
        public void bind(HeadActivity data, int position) {
            this.headActivity = data;
            this.url = null;
            // When data or its activity is null, the url is cleared and binding stops early, so
            // the view keeps whatever an earlier bind left in it.
            if (data == null) {
                return;
            }
            Activity activity = data.activity;
            if (activity == null) {
                return;
            }
            CharSequence text = data.status;
            tipText = (TextView) this.view.findViewById(R.id.p_cargo_header_item_tip);
            linkText = (TextView) this.view.findViewById(R.id.p_cargo_header_item_link_tv);
            divider = view.findViewById(R.id.p_cargo_header_item_divider);
            // The link to add more goods shows only while the activity is unmet and its coudan has
            // a mobile URL; otherwise url is cleared so a tap on the link does nothing.
            if (!activity.isSatisfied() && activity.getCoudan() != null
                    && !TextUtils.isEmpty(activity.getCoudan().mobileUrl)) {
                url = activity.getCoudan().mobileUrl;
                linkText.setVisibility(View.VISIBLE);
                linkText.setOnClickListener(this);
                if (!TextUtils.isEmpty(activity.getCoudan().urlText)) {
                    String title = AppContext.getApplication().getResources().getString(R.string.cargo_item_right_title_url, activity.getCoudan().urlText);
                    linkText.setText(title);
                } else {
                    linkText.setText(R.string.cargo_goto_coudan);
                }
            } else {
                url = null;
                linkText.setText("");
                linkText.setVisibility(View.GONE);
                linkText.setOnClickListener(null);
            }

            // The text comes from status first, then from the description format when status is
            // null; resolveStatusText may still replace it for one error code.
            if (text == null) {
                if (activity.getDesc() != null) {
                    text = activity.getDesc().format;
                }
                CollectionUtils.isEmptyCollection(data.activityItems);
            }
            text = resolveStatusText(data, text);
            CargoItemBuilder.ColorSpanProvider titleProvider = new CargoItemBuilder.ColorSpanProvider();
            CargoItemBuilder.ColorSpanProvider linkProvider = new CargoItemBuilder.ColorSpanProvider();
            List<String> colorSpanStrings = new ArrayList<String>();
            if (activity.getDesc() != null) {
                colorSpanStrings = activity.getDesc().params;
            }
            // Rows whose activity carries an error get a tinted background and a different title
            // colour; the rest get white.
            if (data.activity != null && data.activity.getError() != null) {
                titleProvider.textColor = Color.parseColor("#FFFF5000");
                this.view.setBackgroundColor(Color.parseColor("#FFFAE7E7"));
            } else {
                titleProvider.textColor = Color.parseColor("#FF666666");
                this.view.setBackgroundColor(Color.WHITE);
            }

            linkProvider.textColor = Color.parseColor("#FFFF5000");
            // A null text is replaced with a single space before styling, so the tip row keeps a
            // line of text.
            text = ViewUtils2.buildStyledText(text == null ? " " : text.toString(), colorSpanStrings, titleProvider, linkProvider);

            tipText.setText(text);

            // Compares this row's position with the size of the activity's own items: with 3
            // items, positions 0 and 1 show the divider and position 2 hides it, while one item or
            // none always hides it.
            if (!CollectionUtils.isEmptyCollection(data.activityItems)) {
                int size = data.activityItems.size();
                if (size == 1 || position == size - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                divider.setVisibility(View.GONE);
            }

            CartTrack.trackActivityDhy(data.groupName, data.activity.getScene());

        }

        @Override
        public View getView() {
            if (this.view != null) {
                return view;
            }
            this.view = LayoutInflater.from(this.parent.getContext())
                    .inflate(R.layout.p_cargo_group_head_activity_item_tip, this.parent, false);
            return this.view;
        }

        @Override
        public void onClick(View v) {
            // url is set only while the link is visible, so an empty url means no navigation and
            // no tracking. The click event is chosen by the aliWarehouse flag.
            if (!TextUtils.isEmpty(url)) {
                Services.getNavigationService().navigate(v.getContext(), Uri.parse(url));

                if (headActivity.aliWarehouse) {
                    CartTrack.trackCouponClick1();
                } else {
                    CartTrack.trackCouponClick2();
                }
                CartTrack.trackPostageClick(headActivity.groupName, headActivity.activity.getScene());

            }
        }

        /**
         * Returns the description format only for the one warehouse free-postage error code, and
         * only when a description exists. Null data, null activity, a null code or any other code
         * returns status unchanged.
         */
        public final CharSequence resolveStatusText(HeadActivity data, CharSequence status) {
            if (data == null || data.activity == null) {
                return status;
            }

            String errorCode = data.errorCode;
            if (errorCode == null) {
                return status;
            }

            if ("PURCASE_ALIWAREHOSE_MONEY_LACK_FREEPOST".equals(errorCode)) {
                if (data.activity.getDesc() != null) {
                    return data.activity.getDesc().format;
                }
            }

            return status;
        }
    }

}
