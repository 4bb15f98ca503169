package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

/**
 * Answer of a receipt confirmation: success as the text "true", else a code and a message.
 */
public class SubmitConfirmReceiptListModel {

    public Model model;

    public static class Model {
        public String success;
        public String msgCode;
        public String msgInfo;
    }
}
