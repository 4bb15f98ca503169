package com.alibaba.wireless.lst.trade.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface QueryRefundOrderInfoApi {

    @Api(value = "mtop.alibaba.lsttrade.refund.read.queryRefundOrderInfo")
    Observable<RefundOrderInfo.Data> queryRefundOrderInfo(@Param("orderId") String orderId,
                                                          @Param("orderEntryId") String orderEntryId);
}
