package com.alipay.mobile.verifyidentity.data;

import android.os.Bundle;

/**
 * Stand-in for the verify-identity SDK's VerifyIdentityTask: one verification (its verify id, token,
 * biz name) and the extension parameters its modules add on the way.
 */
public class VerifyIdentityTask {

    private final String verifyId;
    private final String token;
    private final String bizName;
    private Bundle extParams;

    public VerifyIdentityTask(String verifyId, String token, String bizName) {
        this.verifyId = verifyId;
        this.token = token;
        this.bizName = bizName;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public String getToken() {
        return token;
    }

    public String getBizName() {
        return bizName;
    }

    public Bundle getExtParams() {
        return extParams;
    }

    public void setExtParams(Bundle extParams) {
        this.extParams = extParams;
    }
}
