/*
 * Request object for the refund-confirmation lookup. RefundRepository.fetch fills in the three
 * identifier fields and sends it through fetchApi, which parses the reply as a RefundInfoModel.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** 获取退款，需要额外从接口拿信息 */
public class FetchRefundApi implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.order.refund.getRefundConfirmInfo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String groupId;
    public String orderId;
    public String orderEntryId;
}
