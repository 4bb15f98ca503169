/*
 * When run, shows the template keyboard for one view. It settles the parent to anchor against,
 * then asks the keyboard service from field c to show it, passing the keyboard type that UiUtil
 * derives from field k.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.birdnest.util.UiUtil;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

/**
 * Shows the template keyboard for the given view.
 */
public class PasswordInputUnifiedPlugin$9 implements Runnable {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;
     public final View parent;
     public final boolean isFrame;
     public final View view;
     public final boolean flag;

    public PasswordInputUnifiedPlugin$9(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin, View parent, boolean isFrame, View view, boolean flag) {
        this.plugin = passwordInputUnifiedPlugin;
        this.parent = parent;
        this.isFrame = isFrame;
        this.view = view;
        this.flag = flag;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void run() {
        View finalParent = this.parent;
        // When isFrame is true, the given parent is used as is; otherwise it is replaced by what
        // access$1400 returns for that parent and view.
        if (!this.isFrame) {
            finalParent = PasswordInputUnifiedPlugin.access$1400(this.plugin, this.parent, this.view);
        }
        // Only the keyboard call is guarded: an exception there is logged and swallowed instead of
        // leaving run.
        try {
            plugin.c.getTemplateKeyboardService().showKeyboard(plugin.j, UiUtil.getKeyboardType(plugin.k), this.view, finalParent, this.flag, 0);
        } catch (Exception e) {
            VerifyLogCat.printStackTraceAndMore(e);
        }
    }
}
