package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of a report's answer: the message shown to the user (a default text when empty).
 */
public class MtopTaobaoWirelessAmp2ImMessageReportResponseData implements IMTOPDataObject {
    public String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
