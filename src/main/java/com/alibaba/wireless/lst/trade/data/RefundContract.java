/*
 * Pairs a Presenter, which accepts refund requests, with a View, which receives their outcomes.
 * Each Presenter request has a matching success and failure callback on View, and onStartLoading
 * and onStopLoading bracket the loading state; the Presenter argument lists mirror
 * RefundRepository's methods.
 */
package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class RefundContract {

    public interface Presenter {
        void destroy();

        void applyRefundPaymentChange (String payment, String orderId, String orderEntryId);

        void applyRefundCountChange(String orderId, String orderEntryId, String refundCount);

        /**
         * Takes the entry counts as a map and the vouchers as a list; RefundRepository.applyRefund
         * turns both into JSON text before the remote call.
         */
        void applyRefund( String orderId, String refundBiz, Map<String, Object> orderEntryCountMap, String goodsReceived,
                         String applyReasonId, String applyPayment, String applyCarriage, String discription,
                          List<Object> vouchers, String buyerUserId, String roleCode);

        void queryRefundOrderInfo(String orderId, String orderEntryId);

    }

    public interface View {
        void onStartLoading();

        void onRefundPaymentChanged(JSONObject model);

        void onRefundPaymentChangeFailed(Throwable throwable);

        void onRefundCountChanged(JSONObject model);

        void onRefundCountChangeFailed(Throwable throwable);

        void onRefundOrderInfoLoaded(RefundOrderInfo model);

        void onRefundOrderInfoLoadFailed(Throwable throwable);

        void onRefundApplied(RefundResultInfo model);

        void onRefundApplyFailed(Throwable throwable);

        void onStopLoading();

    }

}
