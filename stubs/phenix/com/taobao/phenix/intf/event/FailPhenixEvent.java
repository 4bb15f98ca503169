// Stand-in for the Phenix image library (com.taobao.phenix.intf.event): an image that could not be loaded, with why.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class FailPhenixEvent extends PhenixEvent {
    private int resultCode;
    private int httpCode;
    private String httpMessage;

    public FailPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getHttpMessage() {
        return httpMessage;
    }

    public void setHttpMessage(String httpMessage) {
        this.httpMessage = httpMessage;
    }
}
