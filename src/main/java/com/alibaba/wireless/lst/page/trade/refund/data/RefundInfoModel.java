/*
 * Response shape of the refund-confirmation lookup. A status envelope holds bizData, which carries
 * the refund amount, the reasons a user can pick and the order entries that cannot be refunded.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

/** 获取退款信息后的数据 */
@Pojo
public class RefundInfoModel {

    public Model model;

    @Pojo
    public static class Model {
        public String msgCode;
        public String msgInfo;
        public String success;
        /**
         * RefundRepository.fetchApi fills this with fastjson, so these field names have to match
         * the keys in the reply JSON.
         */
        public RefundInfoModel.Data bizData;
    }

    @Pojo
    public static class Data {
        public String groupId;
        public String refundCouponReminder;
        public String expectCouponStr;
        public String refundMoney;
        public List<String> refundReasonList;
        public List<UnavailableItem> cannotRefundOrderEntryVOList;
    }

    @Pojo
    public static class UnavailableItem {
        public String productName;
        public String skuInfo;
        public String unit;
        public String subTotal;
        public String imageSrc;
    }
}
