/*
 * Request body that sends a buyer's feedback text for one order. Unlike the other request classes
 * here, it sets no NEED_ECODE or NEED_SESSION field.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddFeedbackRequest implements IMTOPDataObject {
	public String API_NAME = "mtop.alibaba.lsttrade.order.updateBuyerFeedback";
	public String VERSION = "1.0";
	public String orderId;
	public String feedback;

	public AddFeedbackRequest(String orderId,String feedback){
		this.orderId=orderId;
		this.feedback=feedback;
	}


}
