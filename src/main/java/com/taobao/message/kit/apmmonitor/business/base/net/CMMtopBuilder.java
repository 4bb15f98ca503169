package com.taobao.message.kit.apmmonitor.business.base.net;

import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * An MtopBuilder whose every request is counted by API (count monitor point MP_MTOP_CT).
 */
public class CMMtopBuilder extends MtopBuilder {
    public CMMtopBuilder(MtopRequest request, String ttid) {
        super(request, ttid);
        CountCollector.getInstance().collect(new CountMonitorData("MP_MTOP_CT",
                request == null ? "" : request.getApiName(), request == null ? "" : request.getApiName()));
    }
}
