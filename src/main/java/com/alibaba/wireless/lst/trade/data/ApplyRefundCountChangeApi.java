package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/** Recomputes the refund amount when the refund count or the refund payment changes. */
public interface ApplyRefundCountChangeApi {

    @Api(value = "mtop.alibaba.lsttrade.refund.read.applyRefundCountChange")
    Observable<JSONObject> applyRefundCountChange(@Param("orderId") String orderId,
                                                  @Param("orderEntryId") String orderEntryId,
                                                  @Param("refundCount") String refundCount);

    @Api(value = "mtop.alibaba.lsttrade.refund.read.applyRefundPaymentChange")
    Observable<JSONObject> applyRefundPaymentChange(@Param("orderId") String orderId,
                                                    @Param("orderEntryId") String orderEntryId,
                                                    @Param("refundPayment") String refundPayment);
}
