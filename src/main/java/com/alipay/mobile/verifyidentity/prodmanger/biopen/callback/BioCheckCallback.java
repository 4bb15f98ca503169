package com.alipay.mobile.verifyidentity.prodmanger.biopen.callback;

import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

/**
 * Told the outcome of the device's biometric check (null when the check gave no answer).
 */
public interface BioCheckCallback {
    void onCheckResult(AuthenticatorResponse response);
}
