package com.alipay.mobile.verifyidentity.data;

/**
 * Stand-in for the verify-identity SDK's VerifyIdentityResult: the result code ("1000" is
 * verified) and its message.
 */
public class VerifyIdentityResult {

    private final String code;
    private final String message;

    public VerifyIdentityResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
