/*
 * Dialog button handler that hides the keyboard and calls plugin.doRpc with a null password and
 * "Y". It then records a behaviour event tagged with the module's token and verifyId.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.BehaviourIdEnum;
import com.alipay.mobile.verifyidentity.log.VerifyBehavorLogger;

/**
 * Hides the keyboard, sends the verify request with "Y" and logs the click.
 */
public class PasswordInputUnifiedPlugin$7 implements DialogInterface.OnClickListener {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
    public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$7(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        plugin.hideKeyboard();
        plugin.doRpc(null, "Y");

        // Logged only after doRpc returns normally, so the event is written no matter how the
        // request later turns out.
        VerifyBehavorLogger.logBehavor(
                BehaviourIdEnum.EVENT,
                "UC-MobileIC-180927-01", "20000666", "zthlio",
                plugin.mModule.getToken(),
                plugin.mModule.getVerifyId(),
                null,
                null);
    }
}
