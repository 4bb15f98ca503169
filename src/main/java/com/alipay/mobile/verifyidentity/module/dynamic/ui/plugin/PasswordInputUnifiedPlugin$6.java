/*
 * Dialog button handler for the forgotten-password choice. It opens the get-back-password flow
 * through field f, notifies cancellation, then logs a RETRY error behaviour with value "0".
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 点击忘记密码跳转到忘记支付密码页面
 */
public class PasswordInputUnifiedPlugin$6 implements DialogInterface.OnClickListener {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$6(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //点击忘记密码跳转到忘记支付密码页面
        plugin.f.goGetBackPPW();
        // Cancellation is notified only after the jump to password recovery has been requested.
        plugin.f.notifyCancel();
        plugin.f.writePWDErrorBehavorLog("RETRY", "0");
    }
}
