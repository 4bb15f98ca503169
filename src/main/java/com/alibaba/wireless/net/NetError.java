package com.alibaba.wireless.net;

/**
 * A failed mtop call as an error: the response's ret code and message.
 */
public class NetError extends Exception {
    public final String retCode;
    public final String retMsg;

    public NetError(String retCode, String retMsg) {
        super(retCode + ": " + retMsg);
        this.retCode = retCode;
        this.retMsg = retMsg;
    }
}
