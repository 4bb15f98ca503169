package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

/**
 * One order line on the confirm receipt screen with whether it is chosen for confirmation.
 */
public class ReceiptOrderItem {

    public boolean mSelected;
    public ConfirmReceiptOrderModel.OrderEntry mOrderEntry;

    public ReceiptOrderItem(boolean selected, ConfirmReceiptOrderModel.OrderEntry orderEntry) {
        this.mSelected = selected;
        this.mOrderEntry = orderEntry;
    }
}
