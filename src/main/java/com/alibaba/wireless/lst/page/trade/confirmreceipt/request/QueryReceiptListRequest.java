package com.alibaba.wireless.lst.page.trade.confirmreceipt.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The receipt list query of the confirm receipt screen: the order's goods that can be received
 * (the API of QueryOrderForReceiveGoodsRequest). The request converter reads API_NAME and VERSION
 * only from the request's own class, so they are declared here.
 */
public class QueryReceiptListRequest implements IMTOPDataObject {

    public String API_NAME = "com.alibaba.shared.trade.service.MtopOrderService.queryOrderForReceiveGoods";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    // 订单主id
    public String orderId;
}
