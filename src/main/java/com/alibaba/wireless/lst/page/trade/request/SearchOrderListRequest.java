/*
 * Holds the parameters of one paged order-list search call: fixed API name, version and session
 * flags, plus a status, page start, page size and optional keyword and time range set through the
 * constructors.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchOrderListRequest implements IMTOPDataObject {
	public String API_NAME = "mtop.alibaba.lsttrade.order.lstorderlist.searchpage";
	public String VERSION = "1.0";
	public String groupId;
	public boolean NEED_ECODE = true;
	public boolean NEED_SESSION = true;

	public String status;
	public int pageSize = 5;
	public int pageStart = 1;
	private String searchKeyWord = null;
	private Long startTime = null;
	private Long endTime = null;

	public SearchOrderListRequest(String groupId) {
		super();
		this.groupId = groupId;
	}

	/**
	 * Leaves groupId null and pageSize at its default of 5, so only the status and the starting
	 * page change.
	 */
	public SearchOrderListRequest(String status, int pageStart) {
		super();
		this.status = status;
		this.pageStart = pageStart;
	}

	public SearchOrderListRequest(String status, int pageStart,
			String searchKeyWord, Long startTime, Long endTime) {
		super();
		this.status = status;
		this.pageStart = pageStart;
		this.searchKeyWord = searchKeyWord;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
