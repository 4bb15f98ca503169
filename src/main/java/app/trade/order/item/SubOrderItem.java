/*
 * Binds one sub-order of an order group into a card row and handles its clicks. bindViewHolder
 * picks the card background from the corner style, then fills image, quantity, price, title tags,
 * SKU text, service tags, query code, up to four operation buttons, refund and fund status, seller
 * name and a validity link. It hides each view whose data is missing so recycled holders show no
 * stale values. The item is the click listener for both the row and the copy icon, and onClick
 * tells them apart by view id: the icon copies the order id, and the row opens a detail page
 * unless the group is a virtual-goods order. The parent group supplies the payment template, the
 * status and the group id.
 */
package app.trade.order.item;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.TitleTag;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupPaymentVO;
import com.alibaba.wireless.lst.page.trade.model.ProductTagAdaptVO;
import com.alibaba.wireless.lst.page.trade.model.SubOrderModel;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.widget.LeadingImgTextView;
import com.mikepenz.iconics.view.IconicsTextView;

import app.adapter.items.BaseFlexibleItem;
import app.feedback.ToastUtils2;
import app.log.ProcessUtils;
import app.prefetch.PrefetchManager;
import app.ui.helper.PriceFormatter;
import app.service2.NavigationService;
import app.service2.Services;
import app.service3.ServiceManager;
import app.trade.operation.action.OperationButtonHolder;
import app.ui.ViewRecycler;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

/**
 * 子订单条目
 */
public class SubOrderItem extends BaseFlexibleItem<SubOrderItem.SubOrderViewHolder> implements View.OnClickListener {
    /**
     * Read at bind and click time, and also through getSubOrder from the validity click handler,
     * so that handler sees whatever value the field holds when tapped.
     */
    public SubOrderModel subOrder;
    public final GroupOrderModel groupOrder;
    /**
     * Chooses the card background in bindViewHolder; any value other than the three rounded
     * styles, including null, gives a plain white background.
     */
    public CornerStyleType cornerStyle;

    public SubOrderItem(SubOrderModel subOrder, GroupOrderModel groupOrder, CornerStyleType cornerStyle) {
        this.subOrder = subOrder;
        this.groupOrder = groupOrder;
        this.cornerStyle = cornerStyle;
    }

    public final boolean isVirtualGoods() {
        OrderGroupPaymentVO groupPaymentVO = groupOrder.orderGroupPaymentVO;
        // A group with no payment object counts as non-virtual; only this exact template code
        // marks it virtual.
        return groupPaymentVO != null && TextUtils.equals(groupPaymentVO.templateCode, "virtualGoodsTradeLst");
    }

    @Override
    public void onClick(View view) {
        // The same listener is set on the whole row and on the copy icon, so the icon's id is what
        // separates copying from navigation.
        if (view.getId() == R.id.icon_copy) {
            ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String orderNumber = subOrder.orderId;
            // The order id serves as both the clip label and the clip text.
            ClipData clipData = ClipData.newPlainText(orderNumber, orderNumber);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils2.showTextToast(view.getContext(), "查询码已复制", 1).show();
        } else {
            // 虚拟商品暂不可跳转
            if (!isVirtualGoods()) {
                if (!TextUtils.isEmpty(subOrder.tobDetailUrl)) { // 优先使用后台下发的跳转链接
                    Services.getNavigationService().openUri(view.getContext(), Uri.parse(subOrder.tobDetailUrl));
                } else if (!PrefetchManager.getInstance().isDeepMixEnabled()) {
                    // Fallback route used only when no detail URL is given and deep mix is off;
                    // with deep mix on and no URL, a tap on the row does nothing.
                    Services.getNavigationService().openUri(view.getContext(), Uri.parse("router://lst_page_detail?offerId=" + subOrder.offerId));
                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_detail_item;
    }

    @Override
    public SubOrderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new SubOrderViewHolder(view, adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SubOrderViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        if (cornerStyle == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        } else {//不要认为这段代码是多余的！列表存在复用、所以不能只加不减
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

        // Listeners are set again on each bind so a recycled holder sends clicks to the item now
        // bound, not the one it showed before.
        holder.itemView.setOnClickListener(this);
        holder.copyIcon.setOnClickListener(this);

        holder.orderImage.setImageUrl(subOrder.imageSrc);

        // 实际收货数量，如果实际收货数量与订单数量不相等则单独突出显示
        if (subOrder.confirmQuality != subOrder.quantity && subOrder.confirmQuality != 0) {
            // A confirmed count of 0 counts as unset and takes the plain branch. For quantity 5
            // and confirmed 3 the text is "x5（实收3）". Both spans start at index 2, the length of
            // "x5", so only the bracketed part is recolored and set to 11sp.
            String strQuantity = "x" + String.valueOf(subOrder.quantity);
            String strConfirmQuantity = "（实收" + subOrder.confirmQuality + "）";
            SpannableString spannable = new SpannableString(strQuantity + strConfirmQuantity);
            spannable.setSpan(new ForegroundColorSpan(holder.quantityText.getContext().getResources().getColor(R.color.color_FF5000)),
                    strQuantity.length(),
                    spannable.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(ProcessUtils.spToPx(11.0F)),
                    strQuantity.length(),
                    spannable.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.quantityText.setText(spannable);
        } else {
            holder.quantityText.setText("x" + String.valueOf(subOrder.quantity));
        }

        String realPriceStr = subOrder.realPrice;
        // The price arrives as a string holding a whole number. Empty input, or input that makes
        // parseLong throw, hides the view instead of failing the bind.
        if (TextUtils.isEmpty(realPriceStr)) {
            holder.priceText.setVisibility(View.GONE);
        } else {
            try {
                long priceLong = Long.parseLong(realPriceStr);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(PriceFormatter.getInstance().format(priceLong, true));
            } catch (Exception e) {
                holder.priceText.setVisibility(View.GONE);
            }
        }


        holder.titleText.setTextAndImageUrls(subOrder.productName, TitleTag.convertToListImageUrls(subOrder.titleTags));

        boolean hasSkuInfo = !TextUtils.isEmpty(subOrder.skuInfo);
        holder.skuInfoText.setText(subOrder.skuInfo);
        holder.skuInfoText.setVisibility(hasSkuInfo ? View.VISIBLE : View.GONE);

        // Empty when discountPrice is 0 or no unit is given. Otherwise it holds the formatted unit
        // price and the unit, with " | " in front only when SKU text sits before it. With SKU info
        // present and unit "box", it reads " | " plus the formatted price plus "/box".
        holder.subPriceText.setText(subOrder.discountPrice == 0 || TextUtils.isEmpty(subOrder.unit) ? "" :
                (TextUtils.isEmpty(subOrder.skuInfo) ? "" : " | ") +
                        PriceFormatter.getInstance().format(subOrder.discountPrice, true) +
                        "/" + subOrder.unit);
        // Visibility follows the text just set, so the empty case above hides the view.
        holder.subPriceText.setVisibility(TextUtils.isEmpty(holder.subPriceText.getText()) ? View.GONE : View.VISIBLE);

        // 交易保障，服务等等
        holder.protectionsLayout.removeAllViews();
        // Old tag views are removed first so a reused holder keeps none from its previous item; a
        // null or empty list then just hides the layout.
        ArrayList<ProductTagAdaptVO> productTagAdaptModel = subOrder.productTagAdaptModel;
        if (productTagAdaptModel != null && productTagAdaptModel.size() > 0) {
            holder.protectionsLayout.bind(subOrder.productTagAdaptModel);
            holder.protectionsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.protectionsLayout.setVisibility(View.GONE);
        }

        // Whether the query code and copy icon show depends on orderEntryId being non-empty, while
        // the text shown and the value copied are orderId.
        if (!TextUtils.isEmpty(subOrder.orderEntryId)) {
            holder.orderNumberText.setVisibility(View.VISIBLE);
            holder.copyIcon.setVisibility(View.VISIBLE);
            holder.orderNumberText.setText("查询码：" + subOrder.orderId);
        } else {
            holder.orderNumberText.setVisibility(View.GONE);
            holder.copyIcon.setVisibility(View.GONE);
        }

        // 逆序显示
        if (CollectionUtils.sizeOf(subOrder.orderOperationVOList) == 0) {
            holder.operationsLayout.setVisibility(View.GONE);
        } else {
            holder.operationsLayout.setTag(groupOrder.groupId);
            holder.operationsLayout.setVisibility(View.VISIBLE);
            List<OperationModel> operations = subOrder.orderOperationVOList;
            // Keeps the first four operations, then reverses them for display. With six operations
            // A to F, A, B, C and D are shown as D, C, B, A.
            if (CollectionUtils.sizeOf(operations) > 4) {
                operations = operations.subList(0, 4);
            }
            // The holder's factory is passed so the recycler can create button holders inside
            // operationsLayout.
            holder.operationsAdapter.updateItems(holder.operationItemFactory, CollectionUtils.reversed(operations));
        }

        if (TextUtils.isEmpty(subOrder.refundStatusText)) {
            holder.refundStatusText.setVisibility(View.GONE);
        } else {
            holder.refundStatusText.setVisibility(View.VISIBLE);
            holder.refundStatusText.setText(subOrder.refundStatusText);
            // 退款状态
            int color = R.color.color_F7261B;
            // Any refund process other than refunding or success keeps the default color resource.
            if (TextUtils.equals("refunding", subOrder.refundProcess)) {
                // 退款中
                color = R.color.color_FF5000;
            } else if (TextUtils.equals("success", subOrder.refundProcess)) {
                // 退款成功
                color = R.color.color_30C56C;
            }
            holder.refundStatusText.setTextColor(holder.itemView.getResources().getColor(color));
        }

        // 当父订单为待付款、子订单为等待买家付款，或父订单为new、子订单为等待卖家发货时，状态不显示
        if ("pending".equals(groupOrder.status) && "waitbuyerpay".equals(subOrder.status)) {
            holder.fundStatusText.setVisibility(View.GONE);
            // Text is cleared as well as hidden so a recycled holder keeps no old status.
            holder.fundStatusText.setText(null);
        } else if ("new".equals(groupOrder.status) && "waitsellersend".equals(subOrder.status)) {
            holder.fundStatusText.setVisibility(View.GONE);
            holder.fundStatusText.setText(null);
        } else {
            holder.fundStatusText.setVisibility(View.VISIBLE);
            holder.fundStatusText.setText(subOrder.statusText);
            // Success and confirm_goods_but_not_fund end with the green background, cancel and
            // closed with the red one, and any other status with black.
            holder.fundStatusText.setBackgroundResource(R.drawable.order_item_status_black_bg);
            // 付款状态：交易成功
            if ("success".equals(subOrder.status) || "confirm_goods_but_not_fund".equals(subOrder.status)) {
                holder.fundStatusText.setBackgroundResource(R.drawable.order_item_status_green_bg);
            } else if ("cancel".equals(subOrder.status) || "closed".equals(subOrder.status)) {
                holder.fundStatusText.setBackgroundResource(R.drawable.order_item_status_red_bg);
            } else {
                holder.fundStatusText.setBackgroundResource(R.drawable.order_item_status_black_bg);
            }
        }

        if (TextUtils.isEmpty(subOrder.sellerCompanyName)) {
            holder.sellerCompanyText.setVisibility(View.GONE);
        } else {
            holder.sellerCompanyText.setVisibility(View.VISIBLE);
            holder.sellerCompanyText.setText(subOrder.sellerCompanyName);
        }

        // 虚拟商品有效期查询
        if (TextUtils.equals(subOrder.showValidPeriod, "true")) {
            // Only the exact string "true" shows the link, and a new listener is attached on every
            // bind.
            holder.validityText.setVisibility(View.VISIBLE);
            holder.validityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationService navigationService = ServiceManager.getOrCreate(NavigationService.class);
                    // Builds the validity route from the sub-order's group, order and entry ids as
                    // read at tap time, and opens it with the application context rather than the
                    // view's.
                    Uri uri = Uri.parse("router://lst_page_trade/goodsvalidity").buildUpon().
                            appendQueryParameter("groupId", getSubOrder(SubOrderItem.this).groupId).
                            appendQueryParameter("orderId", getSubOrder(SubOrderItem.this).orderId).
                            appendQueryParameter("orderEntryId", getSubOrder(SubOrderItem.this).orderEntryId).
                            build();
                    navigationService.openUri(AppContext.getApplication(), uri);
                }
            });
        } else {
            holder.validityText.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor for the item's current sub-order, used by the validity click handler.
     */
    public static SubOrderModel getSubOrder(SubOrderItem item) {
        return item.subOrder;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality, so each item is distinct even when two wrap the same sub-order.
        return o == this;
    }

    /**
     * Caches every view that bindViewHolder writes, plus the operation-button objects built once
     * per holder.
     */
    public static class SubOrderViewHolder extends FlexibleViewHolder {
        public LstImageView orderImage;
        public TextView quantityText;
        public TextView priceText;
        public LeadingImgTextView titleText;
        public TextView skuInfoText;
        public TextView subPriceText;
        public TagsLayout protectionsLayout;
        public TextView orderNumberText;
        public LstImageView copyIcon;
        public LinearLayout operationsLayout;
        public TextView refundStatusText;
        public TextView fundStatusText;
        public IconicsTextView validityText;
        public TextView sellerCompanyText;//卖家信息

        /**
         * Creates one operation button holder attached to operationsLayout; bindViewHolder hands
         * it to operationsAdapter.updateItems.
         */
        public Func0<OperationButtonHolder> operationItemFactory;
        public ViewRecycler<OperationButtonHolder, OperationModel> operationsAdapter;

        public SubOrderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.orderImage = (LstImageView) view.findViewById(R.id.image_order);
            this.quantityText = (TextView) view.findViewById(R.id.text_quantity);
            this.priceText = (TextView) view.findViewById(R.id.text_price);
            this.titleText = (LeadingImgTextView) view.findViewById(R.id.text_order_title);
            this.skuInfoText = (TextView) view.findViewById(R.id.text_sku_infos);
            this.subPriceText = (TextView) view.findViewById(R.id.text_sub_price);
            this.protectionsLayout = (TagsLayout) view.findViewById(R.id.layout_protections);
            this.orderNumberText = (TextView) view.findViewById(R.id.text_order_number);
            this.copyIcon = (LstImageView) view.findViewById(R.id.icon_copy);
            operationsLayout = (LinearLayout) view.findViewById(R.id.layout_operations);
            this.refundStatusText = (TextView) view.findViewById(R.id.text_refund_status);
            this.fundStatusText = (TextView) view.findViewById(R.id.text_fund_status);
            this.validityText = (IconicsTextView) view.findViewById(R.id.layout_order_item_goods_validity);

            operationItemFactory = new Func0<OperationButtonHolder>() {
                @Override
                public OperationButtonHolder call() {
                    return new OperationButtonHolder(operationsLayout);
                }
            };
            // Must be built after operationsLayout is assigned, because it receives that layout at
            // construction; the factory above reads the field only when called.
            operationsAdapter = new ViewRecycler<OperationButtonHolder, OperationModel>(operationsLayout);

            sellerCompanyText = (TextView) view.findViewById(R.id.text_seller_company_name);
        }
    }
}
