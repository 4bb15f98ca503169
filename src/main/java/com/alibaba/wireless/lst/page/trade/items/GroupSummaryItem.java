/*
 * Renders one order group as a list row: order time, status, a quantity and discount summary, the
 * payable total, a horizontal strip of SKU thumbnails, operation buttons, an optional pager of
 * trace-tool cards with page dots, and an optional tips banner. The constructor and setOrderModel
 * both go through applyModel, which caches the time and status and builds the click handler that
 * opens the detail page. bindViewHolder then copies the cached model into a ChildViewHolder whose
 * adapters are created once per view and refilled on each bind. The operation with code
 * "order-detail" is kept out of the buttons and used only to build the detail Uri, which the row,
 * the SKU strip and the strip's parent all open on tap.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupTipsModel;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupTraceToolModel;
import com.alibaba.wireless.lst.page.trade.model.ProductTagAdaptVO;
import com.alibaba.wireless.lst.page.trade.model.SubOrderModel;
import com.alibaba.wireless.lst.page.trade.tracking.OrderTracePagerAdapter;

import app.ui.ViewRecycler;
import app.ui.helper.PriceFormatter;
import app.util2.CollectionUtils;
import app.router.Router;
import app.tracking2.PageTracker;
import trade.order.DateFormatHelper;
import trade.order.OrderSpmTracker;
import app.trade.moreoperation.MoreOperationPopup;
import app.trade.operation.action.OperationButtonHolder;
import app.service2.Services;
import app.display.DimensionUtils;
import app.recycler.RecyclerViewBuilder;
import app.util3.NullableHolder;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.functions.Func0;
import rx.functions.Func1;

public class GroupSummaryItem extends AbstractFlexibleItem<GroupSummaryItem.ChildViewHolder> {

    /**
     * Set only through applyModel, so every bind and every tap reads the model most recently
     * passed in.
     */
    private GroupSummaryOrderModel orderModel;

    /**
     * Assigned only when the model has a payment VO, so a later model without one keeps the
     * previous time (or 0 if none was ever set).
     */
    private long orderTime;
    private String statusText;

    private View.OnClickListener detailClickListener;

    /**
     * Created on the first tap of the more button and reused for later taps, across rebinds of
     * this item.
     */
    private MoreOperationPopup morePopup;

    public GroupSummaryItem(GroupSummaryOrderModel model) {
        applyModel(model);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.trade_recycle_item_group_summary;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {
        holder.timeText.setText(DateFormatHelper.getInstance().formatTime(orderTime));
        holder.statusText.setText(statusText);

        holder.orderSummaryText.setText(buildQuantityText(holder.itemView.getContext()));
        holder.buyerPayText.setText(buildTotalPriceText(holder.itemView.getContext()));
        holder.operationContainer.setTag(orderModel.groupId);


        List<OperationModel> operations = filterOperations(orderModel.orderOperationVOList);
        final List<OperationModel> moreOperations;
        List<OperationModel> mainOperations;
        // At most four filtered operations become buttons and the rest go to the popup; for
        // example, six operations give buttons for indexes 0 to 3 and a popup holding 4 and 5.
        if (CollectionUtils.sizeOf(operations) <= 4) {
            mainOperations = operations;
            // The listener is cleared as well as hidden so a recycled view does not keep a popup
            // for an earlier group's extra operations.
            holder.operationMore.setOnClickListener(null);
            holder.operationMore.setVisibility(View.GONE);
        } else {
            mainOperations = operations.subList(0, 4);
            holder.operationMore.setVisibility(View.VISIBLE);
            // The popup listener captures this sublist, so it shows the operations of the bind
            // that set it.
            moreOperations = operations.subList(4,  operations.size());
            holder.operationMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (morePopup == null) {
                        morePopup = new MoreOperationPopup();
                    }
                    morePopup.showMoreMenu(holder.itemView.getContext(), holder.operationMore, moreOperations);
                }
            });
        }
        final List<OperationModel> operationList = mainOperations;
        // The factory makes a new OperationButtonHolder inside operationContainer whenever the
        // recycler needs another button view.
        holder.operationAdapter.updateItems(new Func0<OperationButtonHolder>() {
            @Override
            public OperationButtonHolder call() {
                return new OperationButtonHolder(holder.operationContainer);
            }
        }, CollectionUtils.safeList(operationList));

        // The strip's parent also opens the detail page, so taps on the space around the
        // thumbnails act like taps on the row.
        ViewGroup grandParent = (ViewGroup) holder.skuList.getParent();
        grandParent.setOnClickListener(detailClickListener);
        holder.skuAdapter.setItemClickListener(detailClickListener);
        // setSubOrders calls notifyDataSetChanged, so the strip redraws for the new group right
        // away.
        holder.skuAdapter.setSubOrders(orderModel.orderEntryVOList);

        holder.itemView.setOnClickListener(detailClickListener);

        int orderGroupTraceToolSize = CollectionUtils.sizeOf(orderModel.orderGroupTraceToolList);
        if (orderGroupTraceToolSize > 0) {
            holder.orderTraceLayout.setVisibility(View.VISIBLE);
            // Going back to the first page keeps a recycled view from showing a page from an
            // earlier group, and matches showIndicators, which marks only the first dot.
            holder.orderTracePager.setCurrentItem(0);
            holder.orderTraceAdapter.setData(orderModel.orderGroupTraceToolList);

            String bizType = "";
            // Only the first card's bizType is reported; if that card is null the empty default is
            // sent.
            OrderGroupTraceToolModel groupTraceToolModel = orderModel.orderGroupTraceToolList.get(0);
            if (groupTraceToolModel != null) {
                bizType = groupTraceToolModel.bizType;
            }
            //加一个打点
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LST_OrderManager");
            builder.setControlName("GZZJ");
            builder.setSpm("a26eq.10296938.GZZJ.1");
            builder.putProperty("scene", bizType);
            builder.send();

        } else {
            holder.orderTraceLayout.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params = holder.orderTraceLayout.getLayoutParams();
        // With two or more cards the dots are shown and the area grows to 60dp to make room for
        // them; one card, or none, gives 50dp. The height is set even when the layout is gone.
        if (orderGroupTraceToolSize > 1) {
            holder.orderTraceIndicator.setVisibility(View.VISIBLE);
            holder.showIndicators(orderGroupTraceToolSize);
            params.height = ScreenUtil2.dpToPx(60);
        } else {
            holder.orderTraceIndicator.setVisibility(View.GONE);
            params.height = ScreenUtil2.dpToPx(50);
        }
        // Setting the params back is what makes the new height take effect in layout.
        holder.orderTraceLayout.setLayoutParams(params);

        // 处理订单组 tips
        List<OrderGroupTipsModel> orderGroupTips = orderModel.orderGroupTips;
        OrderGroupTipsModel orderGroupTip = null;
        int orderGroupTipsSize = CollectionUtils.sizeOf(orderGroupTips);
        // Only the first tip is used, and it is shown only when its desc is non-empty.
        if (orderGroupTipsSize > 0) {
            orderGroupTip = orderGroupTips.get(0);
        }

        if (orderGroupTip != null && !TextUtils.isEmpty(orderGroupTip.desc)) {
            holder.groupTipsLayout.setVisibility(View.VISIBLE);
            holder.groupTipsText.setText(orderGroupTip.desc);
            final String url = orderGroupTip.url;
            holder.groupTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tip with an empty url still shows but does nothing when tapped.
                    if (!TextUtils.isEmpty(url)) {
                        Router.getInstance().openUri(v.getContext(), url);
                    }
                }
            });
        } else {
            holder.groupTipsLayout.setVisibility(View.GONE);
            // Clearing the listener keeps a hidden banner in a recycled view from opening an
            // earlier group's url.
            holder.groupTipsLayout.setOnClickListener(null);
        }
    }

    public void setOrderModel(GroupSummaryOrderModel model) {
        applyModel(model);
    }

    /**
     * Drops null entries and the "order-detail" operation, which is reached by tapping the row
     * rather than through a button.
     */
    private List<OperationModel> filterOperations(List<OperationModel> operations) {
        return CollectionUtils.filter(operations, new Func1<OperationModel, Boolean>() {
            @Override
            public Boolean call(OperationModel operationModel) {
                return operationModel != null && !TextUtils.equals("order-detail", operationModel.operationCode);
            }
        });
    }

    private CharSequence buildTotalPriceText(Context context) {
        SpannableBuilder builder = new SpannableBuilder();

        // A missing fee VO, or a buyerPayFee of -1, leaves the total text empty.
        if (orderModel.orderGroupFeeVO != null && orderModel.orderGroupFeeVO.buyerPayFee != -1) {
            builder.append(context.getResources().getString(R.string.trade_main_order_total_price_prefix), new TextAppearanceSpan(context, R.style.Text14_Color6));
            builder.append(PriceFormatter.getInstance().format(orderModel.orderGroupFeeVO.buyerPayFee, true), new TextAppearanceSpan(context, R.style.Text14_color_FF5000));
        }

        return builder.build();
    }

    public GroupSummaryOrderModel getOrderModel() {
        return orderModel;
    }

    /**
     * Joins up to three parts. The quantity part sets needComma, the discount part is prefixed
     * with a full-width comma when quantity came first, and the coupon part is prefixed with two
     * spaces. The coupon part needs a fee VO, which means the discount part already ran, so the
     * two spaces always come before it; a paymentCouponFee of 0 leaves it out.
     */
    private CharSequence buildQuantityText(Context context) {
        SpannableBuilder builder = new SpannableBuilder();
        boolean needComma = false;
        if (orderModel.orderGroupQuantityVO != null) {
            needComma = true;
            builder.append(context.getResources().getString(R.string.trade_main_order_quantity_format, orderModel.orderGroupQuantityVO.skuTypeCount, orderModel.orderGroupQuantityVO.skuTotalCount), new TextAppearanceSpan(context, R.style.Text14_Color6));
        }
        if (orderModel.orderGroupFeeVO != null) {

            builder.append((needComma ? "，" : "") + context.getResources().getString(R.string.trade_main_order_discount_format), new TextAppearanceSpan(context, R.style.Text14_Color6));
            builder.append(PriceFormatter.getInstance().format(orderModel.orderGroupFeeVO.discount, true), new TextAppearanceSpan(context, R.style.Text14_Color3));
            needComma = true;
        }
        if (orderModel.orderGroupFeeVO != null && orderModel.orderGroupFeeVO.paymentCouponFee != 0) {
            builder.append((needComma ? "  " : "") + context.getResources().getString(R.string.trade_main_order_payment_coupon_format, PriceFormatter.getInstance().format(orderModel.orderGroupFeeVO.paymentCouponFee, true)), new TextAppearanceSpan(context, R.style.Text14_Color6));

        }
        return builder.build();
    }

    private void applyModel(GroupSummaryOrderModel orderModel) {
        // The model is checked before any cached field is replaced.
        NullableHolder.requireNonNull(orderModel);
        this.orderModel = orderModel;

        if (orderModel.orderGroupPaymentVO != null) {
            orderTime = orderModel.orderGroupPaymentVO.gmtOrder;
        }
        statusText = orderModel.statusText;

        // A new listener is built for each model, and it looks up the detail Uri at tap time from
        // the current orderModel. When no "order-detail" operation exists the tap does nothing and
        // no view is tracked.
        detailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri detailUri = buildDetailUri();
                if (detailUri != null) {
                    OrderSpmTracker.getInstance().trackOrderDetailView();
                    Services.getNavigationService().openUri(v.getContext(), detailUri);
                }
            }
        };
    }

    /**
     * Takes the first non-null operation with code "order-detail", parses its operationWapUrl and
     * appends each operationParam entry as a query parameter, in the map's key order; for example,
     * a url with path /detail and params {id=7} gives /detail?id=7. Returns null when there is no
     * such operation.
     */
    private Uri buildDetailUri() {
        OperationModel detailOperation = null;
        if (orderModel.orderOperationVOList != null) {
            for (OperationModel operationModel : orderModel.orderOperationVOList) {
                if (operationModel != null && TextUtils.equals(operationModel.operationCode, "order-detail")) {
                    detailOperation = operationModel;
                    break;
                }
            }
        }
        if (detailOperation != null) {
            Uri.Builder builder = Uri.parse(detailOperation.operationWapUrl).buildUpon();
            if (detailOperation.operationParam != null) {
                for (String key : detailOperation.operationParam.keySet()) {
                    builder.appendQueryParameter(key, detailOperation.operationParam.get(key));
                }
            }
            return builder.build();
        }
        return null;
    }

    public static class SkuViewHolder extends RecyclerView.ViewHolder {

        LstImageView skuImage;
        TextView quantityText;
        TextView refundStatusText;
        LstImageView giftImage;
        TextView tagText;

        public SkuViewHolder(View itemView) {
            super(itemView);

            skuImage = (LstImageView) itemView.findViewById(R.id.iv_icon);
            quantityText = (TextView) itemView.findViewById(R.id.tv_quantity);
            refundStatusText = (TextView) itemView.findViewById(R.id.tv_refund_status);
            giftImage = (LstImageView) itemView.findViewById(R.id.tag_gift);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * Fills the horizontal SKU strip with one cell per sub-order, each showing a thumbnail, a
     * quantity badge, a refund status, a gift icon and the first product tag. Every cell shares
     * the same click listener, which the group item sets to its detail handler.
     */
    public static class SkuAdapter extends RecyclerView.Adapter<SkuViewHolder> {

        private ArrayList<SubOrderModel> subOrders;
        private View.OnClickListener itemClickListener;

        @Override
        public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_recycle_item_sku, parent, false));
        }

        @Override
        public void onBindViewHolder(SkuViewHolder holder, int position) {
            SubOrderModel subOrderModel = subOrders.get(position);
            holder.skuImage.setImageUrl(subOrderModel.imageSrc);
            holder.quantityText.setText(buildQuantitySpan(holder.itemView.getContext(), subOrderModel));

            // An empty refund status hides its view, so a recycled cell does not keep an earlier
            // cell's text.
            if (!TextUtils.isEmpty(subOrderModel.refundStatusText)) {
                holder.refundStatusText.setVisibility(View.VISIBLE);
                holder.refundStatusText.setText(subOrderModel.refundStatusText);
            } else {
                holder.refundStatusText.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(itemClickListener);
            // Every cell gets 12dp of left padding, and only the last cell also gets 12dp on the
            // right so the strip ends with the same margin it starts with; with three sub-orders
            // only position 2 gets the right padding.
            int spacing = DimensionUtils.dpToPx(holder.itemView.getContext(), 12);
            holder.itemView.setPadding(
                    spacing, 0, position == getItemCount() - 1 ? spacing : 0, 0);
            if (TextUtils.isEmpty(subOrderModel.giftIconUrl)) {
                holder.giftImage.setVisibility(View.GONE);
            } else {
                holder.giftImage.setVisibility(View.VISIBLE);
                holder.giftImage.setImageUrl(subOrderModel.giftIconUrl);
            }
            ArrayList<ProductTagAdaptVO> products = subOrderModel.productTagAdaptModel;
            if (products != null && !products.isEmpty()) {
                // Only the first tag is shown, and a null first tag hides the tag view in the same
                // way as an empty list does.
                ProductTagAdaptVO tag = subOrderModel.productTagAdaptModel.get(0);
                // A null first tag hides tagText.
                if (tag != null) {
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setText(tag.tagName);
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }
            } else {
                holder.tagText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(subOrders);
        }

        public void setSubOrders(ArrayList<SubOrderModel> subOrders) {
            this.subOrders = subOrders;
            notifyDataSetChanged();
        }

        public void setItemClickListener(View.OnClickListener listener) {
            this.itemClickListener = listener;
        }

        /**
         * Quantities of 1000 or more are capped to "999+", and the first "+" in the text is raised
         * with a SuperscriptSpan over the white 12sp style on the whole string. For example,
         * quantity 1500 with unit "pcs" gives "x999+pcs", with the span over index 4. The Parcel
         * is obtained and recycled inside this call.
         */
        private CharSequence buildQuantitySpan(Context context, SubOrderModel subOrderModel) {
            Parcel hasNorSpan = Parcel.obtain();
            hasNorSpan.writeString("+");
            String quantityString = subOrderModel.quantity >= 1000 ? "999+" : String.valueOf(subOrderModel.quantity);
            SpannableString spannable = new SpannableString("x" + quantityString + subOrderModel.unit);
            spannable.setSpan(new TextAppearanceSpan(context, R.style.Text12_ColorWhite), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int index = spannable.toString().indexOf("+");
            if (index != -1) {
                spannable.setSpan(new SuperscriptSpan(hasNorSpan), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            hasNorSpan.recycle();
            return spannable;
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Finds every child view once when the holder is made, and creates the operation recycler, the
     * SKU adapter on its RecyclerView, and the trace pager adapter. bindViewHolder then only
     * refills them with data for each group.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {
        public TextView timeText;
        public TextView statusText;
        public RecyclerView skuList;
        public TextView orderSummaryText;
        public TextView buyerPayText;
        public LinearLayout operationContainer;
        public FrameLayout operationMore;
        public ViewRecycler<OperationButtonHolder, OperationModel> operationAdapter;
        public SkuAdapter skuAdapter;
        public RelativeLayout orderTraceLayout;
        public ViewPager orderTracePager;
        public LinearLayout orderTraceIndicator;
        public OrderTracePagerAdapter orderTraceAdapter;

        public TextView groupTipsText;
        public LinearLayout groupTipsLayout;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.timeText = (TextView) view.findViewById(R.id.text_time);
            this.statusText = (TextView) view.findViewById(R.id.text_status);
            this.skuList = (RecyclerView) view.findViewById(R.id.rv_sku_list);
            this.orderSummaryText = (TextView) view.findViewById(R.id.text_order_summery);
            this.buyerPayText = (TextView) view.findViewById(R.id.text_buyer_pay);
            this.operationContainer = (LinearLayout) view.findViewById(R.id.layout_operation_list);
            this.operationMore = (FrameLayout) view.findViewById(R.id.layout_operation_more);
            this.operationAdapter = new ViewRecycler<>(operationContainer);

            skuAdapter = new SkuAdapter();
            RecyclerViewBuilder builder = new RecyclerViewBuilder(skuList);
            builder.setOrientation2(0);
            builder.setAdapter(skuAdapter);
            builder.build();

            this.orderTraceLayout = (RelativeLayout) view.findViewById(R.id.order_trace_tool_rl);
            this.orderTracePager = (ViewPager) view.findViewById(R.id.order_trace_view_pager);
            this.orderTraceIndicator = (LinearLayout) view.findViewById(R.id.order_trace_indicator);
            orderTraceAdapter = new OrderTracePagerAdapter();
            orderTracePager.setAdapter(orderTraceAdapter);
            // Only page selection is handled; it moves the highlight to the matching dot.
            orderTracePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    highlightIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            this.groupTipsText = (TextView) view.findViewById(R.id.order_group_tips_tv);
            this.groupTipsLayout = (LinearLayout) view.findViewById(R.id.order_group_tips_fl);
        }

        /**
         * Rebuilds the dots from scratch so their number matches pageCount: each dot is 6dp square
         * with 4dp side margins, and only the first is selected, in step with the pager being
         * reset to page 0 on bind.
         */
        protected void showIndicators(int pageCount) {
            if (orderTraceIndicator == null) {
                return;
            }
            orderTraceIndicator.removeAllViews();
            for (int i = 0; i < pageCount; ++i) {
                View indicatorItem = new View(orderTraceIndicator.getContext());
                indicatorItem.setBackgroundResource(R.drawable.order_trace_indicator_item_bg);
                indicatorItem.setSelected(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil2.dpToPx(6), ScreenUtil2.dpToPx(6));
                params.setMargins(ScreenUtil2.dpToPx(4), 0, ScreenUtil2.dpToPx(4), 0);
                indicatorItem.setLayoutParams(params);
                indicatorItem.setSelected(i == 0);
                orderTraceIndicator.addView(indicatorItem);
            }
        }

        /**
         * Selects the dot at position and clears all the others; a position beyond the dot count
         * leaves every dot unselected.
         */
        private void highlightIndicator(int position) {
            if (orderTraceIndicator == null) {
                return;
            }
            for (int i = 0; i < orderTraceIndicator.getChildCount(); ++i) {
                View indicatorItem = orderTraceIndicator.getChildAt(i);
                indicatorItem.setSelected(i == position);
            }
        }

    }
}
