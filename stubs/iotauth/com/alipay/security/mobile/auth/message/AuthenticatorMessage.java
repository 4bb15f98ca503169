package com.alipay.security.mobile.auth.message;

/**
 * Stand-in for the IoT authenticator's AuthenticatorMessage: what to ask the device authenticator
 * (message type, authenticator type, the server's challenge).
 */
public class AuthenticatorMessage {

    private final int type;
    private final int authType;
    private final String data;

    public AuthenticatorMessage(int type, int authType, String data) {
        this.type = type;
        this.authType = authType;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getAuthType() {
        return authType;
    }

    public String getData() {
        return data;
    }
}
