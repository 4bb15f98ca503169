package com.alipay.mobile.verifyidentity.callback;

import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

/**
 * Stand-in for the verify-identity SDK's VIListenerByVerifyId: told the outcome of a verification
 * started by its verify id.
 */
public interface VIListenerByVerifyId {
    void onVerifyResult(String verifyId, String token, String bizName, VerifyIdentityResult result);
}
