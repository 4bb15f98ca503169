package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;

/**
 * Hands the RPC response back to the plugin on the main thread.
 */
public class PasswordInputUnifiedPlugin$5$1 implements Runnable {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin$5.this`
     */
     public final PasswordInputUnifiedPlugin$5 outer;
    /**
     * The response received in `PasswordInputUnifiedPlugin$5.run()`
     */
    public final MICRpcResponse finalResponse;

    public PasswordInputUnifiedPlugin$5$1(PasswordInputUnifiedPlugin$5 passwordInputUnifiedPlugin$5, MICRpcResponse response) {
        this.outer = passwordInputUnifiedPlugin$5;
        this.finalResponse = response;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void run() {
        // finalResponse is null when the RPC threw, and that null is still handed to the plugin's
        // response handler.
        PasswordInputUnifiedPlugin.plugin_handlerResponse(this.outer.plugin, this.finalResponse);
    }
}
