/*
 * Turns one group order into the flat list of rows shown on the order detail screen and keeps a
 * list adapter in step with it. setOrder stores the order and rebuilds with every warehouse's fold
 * state reset, while each warehouse's show/hide button flips only its own state and rebuilds
 * without reset, so toggles survive. Rows go header and receiver first, then per warehouse a
 * header, sub-orders, optional toggle, feedback entry, service rows and tail operations, then the
 * fee, amount, price and payment blocks. updateFeedback edits the matching feedback row in place
 * after a submission succeeds.
 */
package app.trade.orderdetail;

import android.view.View;

import com.alibaba.wireless.lst.page.trade.items.AddFeedbackItem;
import com.alibaba.wireless.lst.page.trade.items.DetaiHeadItem;
import com.alibaba.wireless.lst.page.trade.items.DetailPaymentItem;
import com.alibaba.wireless.lst.page.trade.items.OrderOperationItem;
import com.alibaba.wireless.lst.page.trade.items.OrderServiceItem;
import com.alibaba.wireless.lst.page.trade.items.WarehouseHeaderItem;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.OrderServiceVO;
import com.alibaba.wireless.lst.page.trade.model.SubOrderModel;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.model.CornerStyleType;

import app.ui.detail.AmountDetailItem;
import app.ui.detail.MarginLineItem;
import app.ui.detail.PaymentDetailItem;
import app.trade.order.item.GroupDividerItem;
import app.trade.order.item.HideButtonItem;
import app.trade.order.item.PaymentDetailOldItem;
import app.trade.order.item.PriceFooterItem;
import app.trade.order.item.ReceiverInfoItem;
import app.trade.order.item.SubOrderItem;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class OrderDetailItemBuilder {

    /**
     * Built once over items; every rebuild refills that list and ends with notifyDataSetChanged so
     * the adapter redraws.
     */
    public FlexibleAdapter<AbstractFlexibleItem> adapter;

    /**
     * Fold state per warehouse, keyed by its position in orderWarehouseEntryVOList; buildItems
     * reads a state for every index, which a reset seeds.
     */
    public Map<Integer, Boolean> expandedStates = new HashMap<>();

    public GroupOrderModel order;
    /**
     * Refilled in place and never reassigned, since it is the list the adapter was constructed
     * with.
     */
    public ArrayList<AbstractFlexibleItem> items = new ArrayList<>();

    public OrderDetailItemBuilder() {
        this.adapter = new LstFlexibleAdapter<>(items);
    }

    public void setOrder(GroupOrderModel orderModel) {
        this.order = orderModel;

        buildItems(true);
    }

    /**
     * forceReset true re-seeds every warehouse's state to true; false keeps current states, as
     * when a toggle triggers the rebuild. With no order set, neither items nor the adapter is
     * touched.
     */
    public final void buildItems(boolean forceReset) {
        GroupOrderModel orderModel = this.order;
        if (orderModel == null) {
            return;
        }

        if (forceReset) {
            expandedStates.clear();
            for (int idx = 0; idx < orderModel.orderWarehouseEntryVOList.size(); idx++) {
                expandedStates.put(idx, true);
            }
        }

        items.clear();

        // 订单
        items.add(new DetaiHeadItem(orderModel));
        ReceiverInfoItem receiveInfoItem = new ReceiverInfoItem(orderModel, orderModel.groupReceiver);
        if (receiveInfoItem.hasContent()) {
            items.add(receiveInfoItem);
        }
        items.add(new GroupDividerItem());

        // add warehouses
        for (int idx = 0; idx < orderModel.orderWarehouseEntryVOList.size(); idx++) {
            final int index = idx;
            if (index != 0) {
                items.add(new GroupDividerItem());
            }

            final WarehouseOrderModel model = orderModel.orderWarehouseEntryVOList.get(idx);

            items.add(new WarehouseHeaderItem(model));

            // Operations tagged "tail" are gathered into one operation row that ends this
            // warehouse, and their presence decides which earlier row may take the bottom corners.
            List<OperationModel> tailOperations = new ArrayList<>();
            boolean hasTail = false;

            if (model.orderOperationVOList != null) {
                for (OperationModel operationModel : model.orderOperationVOList) {
                    if ("tail".equals(operationModel.operationTag)) {
                        tailOperations.add(operationModel);
                    }
                }

                if (!tailOperations.isEmpty()) {
                    hasTail = true;
                }
            }

            // a true state limits the warehouse to its first 4 entries
            boolean isExpanded = expandedStates.get(index);
            for (int subIdx = 0; subIdx < model.orderEntryVOList.size(); subIdx++) {
                final SubOrderModel subOrderModel = model.orderEntryVOList.get(subIdx);
                // Every sub-order, shown or hidden, gets the group id copied onto it.
                subOrderModel.groupId = orderModel.groupId;
                if (!isExpanded || subIdx < 4) {

                    // The last sub-order closes the card only with at most 4 entries (no toggle
                    // follows), no feedback row (isAliDelivery() true or status not pending), no
                    // services and no tail. Example: 3 entries, status not pending, no services,
                    // no tails, so the third entry gets ONLY_BOTTOM and the first two NO_CORNER.
                    CornerStyleType cornerStyleType =
                            subIdx == model.orderEntryVOList.size() - 1
                                    && model.orderEntryVOList.size() <= 4
                                    && (model.isAliDelivery() || !"pending".equals(orderModel.status))
                                    && CollectionUtils.isEmptyCollection(model.orderServiceVOList)
                                    && !hasTail
                                    ? CornerStyleType.ONLY_BOTTOM
                                    : CornerStyleType.NO_CORNER;

                    items.add(new SubOrderItem(subOrderModel, orderModel, cornerStyleType));
                }
            }

            // More than 4 entries adds a toggle row whose count is the entries beyond the first 4,
            // e.g. 7 entries give 3.
            if (model.orderEntryVOList.size() > 4) {
                // add close/open button
                boolean isOnlyBottom = model.isAliDelivery() || !"pending".equals(orderModel.status);

                // Same closing-row test as for the last sub-order minus the size check, because
                // the button now ends the entry block.
                CornerStyleType cornerStyleType =
                        (isOnlyBottom && CollectionUtils.isEmptyCollection(model.orderServiceVOList) && !hasTail)
                                ? CornerStyleType.ONLY_BOTTOM
                                : CornerStyleType.NO_CORNER;

                HideButtonItem buttonItem = new HideButtonItem(model.orderEntryVOList.size() - 4,
                                                               isExpanded,
                                                               cornerStyleType);
                // index is a final copy of the loop counter, so each listener flips its own
                // warehouse before rebuilding without reset.
                buttonItem.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandedStates.put(index, !expandedStates.get(index));
                        buildItems(false);
                    }
                });
                items.add(new MarginLineItem());
                items.add(buttonItem);
            }

            // The feedback entry appears only for a pending order whose warehouse is not
            // isAliDelivery(); it starts collapsed with 500 words remaining, and its orderIdArray
            // is what updateFeedback matches.
            if (!model.isAliDelivery()
                    && "pending".equals(orderModel.status)) {
                CornerStyleType cornerStyleType = (CollectionUtils.isEmptyCollection(model.orderServiceVOList) && !hasTail)
                        ? CornerStyleType.ONLY_BOTTOM
                        : CornerStyleType.NO_CORNER;
                AddFeedbackItem.ChildViewModel childViewModel = new AddFeedbackItem.ChildViewModel();
                childViewModel.mOrderIdArray = model.orderIdArray;
                childViewModel.remainWords = 500;
                childViewModel.mWarehouseOrderModel = model;
                childViewModel.mExpand=false;
                AddFeedbackItem addFeedbackItem = new AddFeedbackItem(childViewModel, cornerStyleType);
                items.add(addFeedbackItem);
            }

            // Final copy so the anonymous provider below can read the tail flag.
            final boolean hasTailFlag = hasTail;
            // Service rows are added by a provider handed to the CLOSE_PAY_FOR_LATE switch
            // trigger, so whether and when they reach items depends on how that trigger runs its
            // action.
            Trigger trigger = OnlineSwitch.getTrigger("CLOSE_PAY_FOR_LATE");
            trigger.setAction(new Provider() {
                @Override
                public Object handle() {
                    if (!CollectionUtils.isEmptyCollection(model.orderServiceVOList)) {
                        for (OrderServiceVO orderServiceVO : model.orderServiceVOList) {
                            // ONLY_BOTTOM only when the warehouse has exactly one service and no
                            // tail row follows; with two services both get NO_CORNER.
                            CornerStyleType cornerStyleType =
                                    model.orderServiceVOList.size() - 1 == 0 && !hasTailFlag
                                            ? CornerStyleType.ONLY_BOTTOM
                                            : CornerStyleType.NO_CORNER;
                            items.add(new MarginLineItem());
                            items.add(new OrderServiceItem(orderServiceVO, cornerStyleType));
                        }
                    }
                    return null;
                }
            });
            trigger.execute();


            if (hasTailFlag) {
                items.add(new OrderOperationItem(this.order.groupId, tailOperations));
            }
        }
        items.add(new GroupDividerItem());

        // add fees
        if (!CollectionUtils.isEmptyCollection(orderModel.feeEntryList)) {
            items.add(new PaymentDetailItem(orderModel.feeEntryList));
        } else {
            items.add(new PaymentDetailOldItem(orderModel));
        }

        //支付详情
        if (!CollectionUtils.isEmptyCollection(orderModel.rightItemAdaptModelList)) {
            items.add(new AmountDetailItem(orderModel.rightItemAdaptModelList));
        }

        // 实付款等信息
        items.add(new PriceFooterItem(orderModel));
        // payment
        items.add(new DetailPaymentItem(orderModel));
        items.add(new GroupDividerItem());

        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the first feedback row whose order id array equals xmid, applies the returned text and
     * remaining count, expands it and stops; with no match only the refresh runs. remainWords must
     * parse as an integer, or Integer.valueOf throws before the refresh.
     */
    public void updateFeedback(String xmid, String buyerFeedback, String remainWords) {
        for (int idx = 0; idx < items.size(); idx++) {
            AbstractFlexibleItem item = items.get(idx);

            if (item instanceof AddFeedbackItem) {
                AddFeedbackItem feedbackItem = (AddFeedbackItem) item;
                if (xmid.equals(feedbackItem.getOrderIdArray())) {
                    feedbackItem.clearCacheString();
                    feedbackItem.setRemainWords(Integer.valueOf(remainWords));
                    feedbackItem.setBuyerFeedback(buyerFeedback);
                    feedbackItem.setExpand(true);

                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

}
