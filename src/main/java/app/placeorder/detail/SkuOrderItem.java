/*
 * Renders one ordered SKU as a FlexibleAdapter row: image, tagged title, spec values, unit and
 * promotion prices, quantities, line total, seller, error state and an optional protection
 * service. The item wraps one SKUOrderModel checked at construction, and bindViewHolder copies its
 * fields into the views cached by SkuOrderViewHolder, hiding views whose data is missing or
 * unparseable. The bottom divider depends on the neighbouring row, so binding reads the adapter's
 * current order. Tapping the protection text builds and shows a BottomPopup describing that
 * service.
 */
package app.placeorder.detail;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.lst.business.pojo.TitleTag;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.items.WarehouseHeaderItem;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.widget.LeadingImgTextView;

import app.ui.helper.PriceFormatter;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.ui.dialog.BottomPopup;
import app.util3.AppContext;
import app.util3.NullableHolder;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class SkuOrderItem extends BaseFlexibleItem<SkuOrderItem.SkuOrderViewHolder> implements View.OnClickListener {

    public SKUOrderModel skuOrderModel;

    public SkuOrderItem(@NonNull SKUOrderModel skuOrderModel) {
        // The model is checked here, because bindViewHolder dereferences skuOrderModel without
        // checking it again.
        NullableHolder.checkNotNull(skuOrderModel);
        this.skuOrderModel = skuOrderModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_sku_order_item;
    }

    @Override
    public SkuOrderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(getLayoutRes(), parent, false);
        return new SkuOrderViewHolder(inflate, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SkuOrderViewHolder holder, int position, List payloads) {
        WeakReference<FlexibleAdapter> adapterRef = new WeakReference<>(adapter);

        holder.imageView.setImageUrl(skuOrderModel.summImage);

        holder.titleText.setTextAndImageUrls(skuOrderModel.name, TitleTag.convertToListImageUrls(skuOrderModel.titleTags));
        // A null quantity becomes an empty string, so quantity "3" shows "x3" and null shows just
        // "x". The promotion quantity below follows the same rule.
        holder.quantityText.setText("x" + nullToEmpty(skuOrderModel.quantity));

        String quantityInfo = "x" + nullToEmpty(skuOrderModel.limitQuantity);
        holder.promotionQuantityText.setText(quantityInfo);

        holder.tagsLayout.bind(skuOrderModel.productTagAdaptModelList);

        // getSpecInfoText returns null when there are no specs. TextUtils.isEmpty treats null as
        // empty, so the line is hidden rather than left blank.
        String specInfoText = getSpecInfoText(skuOrderModel.specInfo);
        holder.skuInfosText.setText(specInfoText);

        holder.skuInfosText.setVisibility(TextUtils.isEmpty(specInfoText) ? View.GONE : View.VISIBLE);

        String price = PriceFormatter.getInstance().format(skuOrderModel.discountPrice);

        String priceText = "";
        // The unit price line needs both a formatted price and a unit. If the formatter returns
        // "12.50" and the unit is "box", the text is "¥12.50/box"; otherwise the text is "".
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(skuOrderModel.unit)) {
            priceText = "¥" + price + "/" + skuOrderModel.unit;
        }
        holder.subPriceText.setText(priceText);

        // 设置活动价
        String promotionPrice = PriceFormatter.getInstance().format(skuOrderModel.limitPrice);
        // The same rule applies to the promotion price. The text is cleared explicitly when either
        // part is missing, so a recycled holder drops the previous row's value.
        if (!TextUtils.isEmpty(promotionPrice) && !TextUtils.isEmpty(skuOrderModel.unit)) {
            String promotionSubPriceText = "¥" + promotionPrice + "/" + skuOrderModel.unit;
            holder.promotionSubPriceText.setText(promotionSubPriceText);
        } else {
            holder.promotionSubPriceText.setText("");
        }

        // realPrice must parse as a long before it is formatted. Null, empty, non-numeric or
        // out-of-range values hide the total instead of failing the bind. From here on, `price` no
        // longer holds the unit price.
        if (TextUtils.isEmpty(skuOrderModel.realPrice)) {
            holder.priceSummaryText.setVisibility(View.GONE);
        } else {
            try {
                long price1 = Long.parseLong(skuOrderModel.realPrice);
                price = PriceFormatter.getInstance().format(price1);
                holder.priceSummaryText.setVisibility(View.VISIBLE);
                holder.priceSummaryText.setText("¥" + price);
            } catch (Exception e) {
                holder.priceSummaryText.setVisibility(View.GONE);
            }
        }

        holder.sellerNameText.setText(skuOrderModel.sellerCompanyName);

        // The divider is hidden only when the row right after this one is a WarehouseHeaderItem.
        // The position comes from the adapter at bind time, so the result follows the list's
        // current order.
        int nextPosition = adapter.getGlobalPositionOf(this) + 1;
        if (adapter.getItem(nextPosition) != null && adapter.getItem(nextPosition) instanceof WarehouseHeaderItem) {
            holder.bottomDivider.setVisibility(View.GONE);
        } else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        // A false status marks a problem SKU: the section gets a fixed tint, and the model's
        // message is shown if it has one. A valid SKU resets to white and hides the message, which
        // matters when holders are recycled.
        if (!skuOrderModel.status) {
            holder.sectionBackground.setBackgroundColor(0xFFFAE7E7);
            if (!TextUtils.isEmpty(skuOrderModel.message)) {
                holder.errorText.setText(skuOrderModel.message);
                holder.errorText.setVisibility(View.VISIBLE);
            } else {
                holder.errorText.setVisibility(View.GONE);
            }
        } else {
            holder.sectionBackground.setBackgroundColor(Color.WHITE);
            holder.errorText.setVisibility(View.GONE);
        }

        try {
            // The quantity group shows only for a count above zero. A null, zero, negative or
            // non-numeric quantity hides it; the non-numeric case is handled through the caught
            // NumberFormatException.
            if (skuOrderModel.quantity != null && Long.parseLong(skuOrderModel.quantity) > 0) {
                holder.originPriceQuantity.setVisibility(View.VISIBLE);
            } else {
                holder.originPriceQuantity.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            holder.originPriceQuantity.setVisibility(View.GONE);
        }

        try {
            // The same rule applies to limitQuantity for the promotion quantity group.
            if (skuOrderModel.limitQuantity != null && Long.parseLong(skuOrderModel.limitQuantity) > 0) {
                holder.promotionPriceQuantity.setVisibility(View.VISIBLE);
            } else {
                holder.promotionPriceQuantity.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            holder.promotionPriceQuantity.setVisibility(View.GONE);
        }

        // Only the first protection service is shown. A list with no entries, or a null first
        // entry, hides the whole section.
        if (CollectionUtils.sizeOf(skuOrderModel.protectServiceAdaptModeList) < 1) {
            holder.protectView.setVisibility(View.GONE);
        } else {
            final SKUOrderModel.ProtectServiceAdaptMode protectService = skuOrderModel.protectServiceAdaptModeList.get(0);
            if (protectService != null) {
                holder.protectView.setVisibility(View.VISIBLE);
                holder.protectText.setText(protectService.desc);
                // The listener captures this bind's protectService, so the popup describes the
                // service bound to the row when it was tapped.
                holder.protectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup body is built in code: a full-width TextView holding the
                        // service remark, with a 12dp left margin, wrapped in a FrameLayout so the
                        // margin takes effect.
                        FrameLayout frameLayout = new FrameLayout(holder.itemView.getContext());
                        final TextView textView = new TextView(holder.itemView.getContext());
                        frameLayout.addView(textView);
                        FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        frameLayoutLayoutParams.leftMargin = ScreenUtil2.dpToPx(12);
                        textView.setTextSize(14);
                        textView.setText(protectService.remark);
                        textView.setLayoutParams(frameLayoutLayoutParams);
                        textView.setTextColor(AppContext.getApplication().getResources().getColor(R.color.color_666666));

                        final BottomPopup popup = BottomPopup.createWithView(holder.itemView.getContext(), frameLayout);
                        popup.setTitle(protectService.title);
                        popup.setBottomButton(AppContext.getApplication().getResources().getString(R.string.common_close), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                            }
                        });
                        // The holder's context is cast to Activity to reach its decor view. The
                        // list must therefore be inflated with an Activity context, or the tap
                        // throws ClassCastException.
                        popup.show(((Activity) holder.itemView.getContext()).getWindow().getDecorView());
                    }
                });
            } else {
                holder.protectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the specValue of each entry with a full-width semicolon, so specs "red" and "L" give
     * "red；L". A null or empty list returns null rather than "".
     */
    public final String getSpecInfoText(final ArrayList<SKUOrderModel.SpecInfo> specInfos) {
        if (CollectionUtils.isEmptyCollection(specInfos)) {
            return null;
        }

        Joiner joiner = new Joiner("；");
        joiner.withMapper((Func1<Object, String>) specInfo -> ((SKUOrderModel.SpecInfo) specInfo).specValue);

        return joiner.join(specInfos.iterator());
    }

    /**
     * No-op; bindViewHolder never registers the item itself as a click listener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean equals(Object object) {
        return object == this;
    }

    /**
     * TextUtils.equals is null-safe, so a null key matches a model whose cargoKey is also null.
     */
    public boolean isCargoKey(String key) {
        return TextUtils.equals(key, skuOrderModel.cargoKey);
    }

    /**
     * Used when building the "x"-prefixed quantity text, so a missing value prints nothing instead
     * of "null".
     */
    public final String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static class SkuOrderViewHolder extends FlexibleViewHolder {

        public LstImageView imageView;
        public LeadingImgTextView titleText;
        public TagsLayout tagsLayout;
        public TextView skuInfosText;
        public TextView subPriceText;
        public TextView quantityText;
        public TextView priceSummaryText;
        public TextView sellerNameText;
        public View bottomDivider;
        public TextView errorText;
        public View sectionBackground;
        public ViewGroup originPriceQuantity;
        public ViewGroup promotionPriceQuantity;

        public TextView promotionSubPriceText;
        public TextView promotionQuantityText;

        public LinearLayout protectView;
        public TextView protectText;

        /**
         * Each view is looked up once here, and tagsLayout is switched to multiline once, so
         * bindViewHolder only has to set content and visibility.
         */
        public SkuOrderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            imageView = (LstImageView) view.findViewById(R.id.image_pic);
            titleText = (LeadingImgTextView) view.findViewById(R.id.text_order_title);
            tagsLayout = (TagsLayout) view.findViewById(R.id.tags_layout);
            tagsLayout.setMultiline(true);
            skuInfosText = (TextView) view.findViewById(R.id.text_sku_infos);
            subPriceText = (TextView) view.findViewById(R.id.text_sub_price);
            quantityText = (TextView) view.findViewById(R.id.text_quantity);
            priceSummaryText = (TextView) view.findViewById(R.id.text_price_summery);
            sellerNameText = (TextView) view.findViewById(R.id.text_seller_company_name);
            bottomDivider = view.findViewById(R.id.bottom_divider);
            errorText = (TextView) view.findViewById(R.id.text_error_message);
            sectionBackground = view.findViewById(R.id.section_background);

            originPriceQuantity = (ViewGroup) view.findViewById(R.id.origin_price_quantity);
            promotionPriceQuantity = (ViewGroup) view.findViewById(R.id.promotion_price_quantity);

            promotionSubPriceText = (TextView) view.findViewById(R.id.text_promotion_sub_price);
            promotionQuantityText = (TextView) view.findViewById(R.id.text_promotion_quantity);

            protectView = (LinearLayout) view.findViewById(R.id.sku_order_protect);
            protectText = (TextView) view.findViewById(R.id.sku_order_protect_text);
        }
    }
}
