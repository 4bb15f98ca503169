/*
 * Declares the remote refund-application call as an annotated interface that the net service
 * implements; RefundRepository.applyRefund obtains it, passes string arguments and unwraps the
 * emitted Data into a RefundResultInfo.
 */
package com.alibaba.wireless.lst.trade.data;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface ApplyRefundApi {

    /**
     * Every argument is a string: orderEntryCountMap and vouchers arrive as JSON object and array
     * text that RefundRepository.applyRefund serializes from a map and a list.
     */
    @Api(value = "mtop.alibaba.lsttrade.refund.write.applyRefund")
    Observable<RefundResultInfo.Data> applyRefund(@Param("orderId") String orderId,
                                    @Param("refundBiz") String refundBiz,
                                    @Param("orderEntryCountMap") String orderEntryCountMap,
                                    @Param("goodsReceived") String goodsReceived,
                                    @Param("applyReasonId") String applyReasonId,
                                    @Param("applyPayment") String applyPayment,
                                    @Param("applyCarriage") String applyCarriage,
                                    @Param("discription") String discription,
                                    @Param("vouchers") String vouchers,
                                    @Param("buyerUserId") String buyerUserId,
                                    @Param("roleCode") String roleCode);

}
