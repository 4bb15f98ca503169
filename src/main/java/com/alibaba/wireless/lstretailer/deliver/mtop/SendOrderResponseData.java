package com.alibaba.wireless.lstretailer.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The result of sending an order (offline or dummy send): whether it succeeded and the server's
 * message when it did not.
 */
public class SendOrderResponseData implements IMTOPDataObject {

    public boolean success;
    public String resultMsg;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
