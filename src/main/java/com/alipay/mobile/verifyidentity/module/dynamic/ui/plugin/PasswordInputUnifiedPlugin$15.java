package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * Aborts the verification when the dialog button is clicked.
 */
public class PasswordInputUnifiedPlugin$15 implements DialogInterface.OnClickListener {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$15(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Whichever button this listener is attached to, the verification ends with status abort;
        // the which argument is not checked.
        plugin.updateVerifyStatus("abort");
    }
}
