package com.alipay.mobileic.core.model.rpc;

/**
 * Stand-in for the mobile identity-check RPC response: whether the step verified, its code and
 * message, and whether the verification is finished.
 */
public class MICRpcResponse {
    public boolean success;
    public boolean verifySuccess;
    public String verifyCode;
    public String verifyMessage;
    public boolean finish;
    public String finishCode;
    public String nextStep;
    public String data;
}
