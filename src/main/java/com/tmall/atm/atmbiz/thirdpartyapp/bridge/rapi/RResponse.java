package com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi;

/**
 * The ATM host app's answer to an {@link RApi}: ret 0 is success, any other value an error
 * with its message.
 */
public class RResponse {

    private int ret;
    private String message;
    private String data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return ret == 0;
    }
}
