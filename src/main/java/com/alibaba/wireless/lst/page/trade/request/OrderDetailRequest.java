/*
 * Request body for the detail of one order group. roleCode keeps its default value, and the
 * constructor sets only groupId.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 订单详情请求
 *
 */
public class OrderDetailRequest implements IMTOPDataObject {

	public String API_NAME = "mtop.alibaba.lsttrade.order.lstorderlist.multirolequerydetail";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = true;
	public boolean NEED_SESSION = true;

	public String roleCode = "MJ";

	public String groupId;

	public OrderDetailRequest(String groupId){
		this.groupId = groupId;
	}

}
