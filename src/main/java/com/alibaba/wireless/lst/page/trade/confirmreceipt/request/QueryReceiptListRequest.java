package com.alibaba.wireless.lst.page.trade.confirmreceipt.request;

import com.alibaba.wireless.lst.page.trade.request.QueryOrderForReceiveGoodsRequest;

/**
 * The receipt list query of the confirm receipt screen: the order's goods that can be received.
 */
public class QueryReceiptListRequest extends QueryOrderForReceiveGoodsRequest {
}
