package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

/**
 * Answer of the receipt list query: success as the text "true", a message when it failed, and the
 * order's goods.
 */
public class ConfirmReceiptResultModel {

    public Model model;

    public static class Model {
        public String success;
        public String msgInfo;
        public ConfirmReceiptOrderModel bizData;
    }
}
