package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer to a message report: its data carries the text to show the user.
 */
public class MtopTaobaoWirelessAmp2ImMessageReportResponse extends BaseOutDo {
    public MtopTaobaoWirelessAmp2ImMessageReportResponseData data;

    public void setData(MtopTaobaoWirelessAmp2ImMessageReportResponseData data) {
        this.data = data;
    }

    @Override
    public MtopTaobaoWirelessAmp2ImMessageReportResponseData getData() {
        return data;
    }
}
