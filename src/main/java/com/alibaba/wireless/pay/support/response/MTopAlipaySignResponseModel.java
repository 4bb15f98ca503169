package com.alibaba.wireless.pay.support.response;

/**
 * Whether the server signed the request, and the signed string handed to the Alipay pay SDK.
 */
public class MTopAlipaySignResponseModel {
    public boolean signSuccess;
    public String result;

    public boolean isSignSuccess() {
        return signSuccess;
    }

    public void setSignSuccess(boolean signSuccess) {
        this.signSuccess = signSuccess;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
