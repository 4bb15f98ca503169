package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * Shows the keyboard again and logs the retry choice.
 */
public class PasswordInputUnifiedPlugin$8 implements DialogInterface.OnClickListener {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$8(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        plugin.showKeyboard();
        // RETRY is logged with 1 for this choice, where the recovery button logs 0.
        plugin.f.writePWDErrorBehavorLog("RETRY", "1");
    }
}
