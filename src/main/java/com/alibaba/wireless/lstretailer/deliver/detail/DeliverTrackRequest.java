/*
 * Request for the trace query, carrying company code, bill number, group id and a query condition
 * alongside its API name and version.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class DeliverTrackRequest implements IMTOPDataObject {
    public String companyCode;
    public String logisticsBillNo;
    public String API_NAME = "mtop.alibaba.lsttrade.order.logstics.queryTraceInfo";
    public String VERSION = "1.0";
    public String groupId;
    public String queryCondition;
}
