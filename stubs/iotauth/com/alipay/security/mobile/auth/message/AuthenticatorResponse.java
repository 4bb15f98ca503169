package com.alipay.security.mobile.auth.message;

/**
 * Stand-in for the IoT authenticator's AuthenticatorResponse: the result code (100 passed, 102
 * cancelled) and the signed data of a pass.
 */
public class AuthenticatorResponse {

    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_FAIL = 101;
    public static final int RESULT_CANCELED = 102;
    public static final int RESULT_NOT_SUPPORT = 113;

    private int result;
    private String data;

    public AuthenticatorResponse(int result, String data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
