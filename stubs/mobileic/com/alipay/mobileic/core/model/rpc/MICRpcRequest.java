package com.alipay.mobileic.core.model.rpc;

/**
 * Stand-in for the mobile identity-check RPC request: which verification (verify id, token), which
 * step (module), what it asks (action) and its data as JSON.
 */
public class MICRpcRequest {
    public String verifyId;
    public String module;
    public String token;
    public String action;
    public String data;
}
