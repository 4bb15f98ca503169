/*
 * Broadcast receiver tied to one PasswordInputUnifiedPlugin: each broadcast it gets is logged and
 * the plugin's inner view is disabled, which blocks further input. It never reads the intent's
 * action or extras, so the registration decides which broadcasts trigger it.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

/**
 * Disables the password input when the cashier frame changes.
 */
public class PasswordInputUnifiedPlugin$13 extends BroadcastReceiver {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
    public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$13(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VerifyLogCat.i(PasswordInputUnifiedPlugin.TAG, "收到广播：com.alipay.phonecashier.framechange");
        plugin.getInnerView().setEnabled(false);
    }
}
