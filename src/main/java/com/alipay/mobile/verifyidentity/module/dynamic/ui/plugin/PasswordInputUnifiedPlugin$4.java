/*
 * Text watcher on the password field. After every edit it reports only the current text length to
 * JavaScript through viNativeExecuteJs, and only while field g is true; the characters themselves
 * are never sent.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.text.Editable;
import android.text.TextWatcher;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 *
 * Real-time notification of password changes
 */
public class PasswordInputUnifiedPlugin$4 implements TextWatcher {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$4(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * TextWatcher requires these two callbacks; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 把当前输入的密码长度通知给 JS
     * @param s 输入的字符串
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (plugin.g) {
            // The length goes out as decimal text; for example, six entered characters give "6".
            this.plugin.viNativeExecuteJs("onPwdChanged", String.valueOf(s.length()));
        }
    }
}
