/*
 * Request body for looking up an order before goods are received. It has no constructor, so
 * callers assign orderId directly.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryOrderForReceiveGoodsRequest implements IMTOPDataObject {

    public String API_NAME = "com.alibaba.shared.trade.service.MtopOrderService.queryOrderForReceiveGoods";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    // 订单主id
    public String orderId;
}
