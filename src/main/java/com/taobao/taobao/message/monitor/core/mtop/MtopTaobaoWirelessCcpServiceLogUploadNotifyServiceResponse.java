/*
 * Response wrapper for the LogUploadNotifyService mtop call; the payload sits in data and stays
 * null until setData is called.
 */
package com.taobao.taobao.message.monitor.core.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponse extends BaseOutDo {
    public MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponseData data;

    public MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponse() {
    }

    /**
     * The override narrows the return type to the call's own response data class, so callers need
     * no cast.
     */
    @Override
    public MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponseData mtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponseData) {
        this.data = mtopTaobaoWirelessCcpServiceLogUploadNotifyServiceResponseData;
    }
}
