/*
 * Focus listener that logs each focus change of the secure input. It passes the same view and
 * flag, unchanged, to the plugin's onFocusChange, which does all the handling.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

/**
 * 安全输入框焦点监听.
 */
public class PasswordInputUnifiedPlugin$2 implements View.OnFocusChangeListener {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;

    /**
     * Keeps the enclosing plugin; the callback below does nothing but delegate to it.
     */
    public PasswordInputUnifiedPlugin$2(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * 输入框焦点变化回调
     * @param v this
     * @param hasFocus 是否有焦点
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        VerifyLogCat.i(PasswordInputUnifiedPlugin.TAG, "safeInputContext onFocusChange: " + hasFocus);
        this.plugin.onFocusChange(v, hasFocus);
    }
}
