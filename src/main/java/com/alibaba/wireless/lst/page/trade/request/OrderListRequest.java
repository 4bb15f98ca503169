/*
 * Paged order-list query. The three constructors choose between a plain page by status, a keyword
 * and time-range search, or a lookup by groupId.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 订单列表请求
 *
 */
public class OrderListRequest implements IMTOPDataObject {

	public String API_NAME = "mtop.alibaba.lsttrade.order.lstorderlist.multirolequerypage";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = true;
	public boolean NEED_SESSION = true;

	/**
	 * Pages hold five items and start at 1 unless a constructor sets pageStart. The groupId
	 * constructor keeps page 1 and leaves status null.
	 */
	public int pageSize = 5;
	public int pageStart = 1;
	public String roleCode = "MJ";
	public String status;
	public String groupId;
	/**
	 * The time bounds and the keyword stay null unless the search constructor sets them.
	 */
	public Long startTime = null;
	public Long endTime = null;
	public boolean isSearch = false;
	public String searchKeyWord = null;

	public OrderListRequest(String status,int page){
		this.status = status;
		this.pageStart = page;
	}

	public OrderListRequest(String status,int page,String keyword, Long startTime, Long endTime, boolean isSearch){
		this.status = status;
		this.pageStart = page;
		this.searchKeyWord = keyword;
		this.startTime = startTime;
		this.endTime = endTime;
		this.isSearch = isSearch;

	}

	public OrderListRequest(String groupId){
		this.groupId = groupId;
	}
}
