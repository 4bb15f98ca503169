/*
 * Click listener for the secure password box: it logs each click and forwards the clicked view to
 * the plugin's onClick, which does the real handling.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

/**
 * 安全密码框点击监听
 */
public class PasswordInputUnifiedPlugin$3 implements View.OnClickListener {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$3(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * 密码框被点击回调
     * @param v
     */
    @Override
    public void onClick(final View v) {
        VerifyLogCat.i(PasswordInputUnifiedPlugin.TAG, "safeInputContext onClick");
        // Delegates with the view Android passed in; nothing is kept here, so every click reaches
        // the plugin.
        this.plugin.onClick(v);
    }
}
