/*
 * Background task that builds a VERIFY_PPW request from the plugin module's verifyId, module name
 * and token. The request data is a JSON-serialised VerifyRequestModel carrying the encrypted
 * password, the simple-password flag and needOtherVerifyPay. After plugin.sendRpcRequest, the
 * result is wrapped in PasswordInputUnifiedPlugin$5$1 and posted to plugin.mainHandler, which
 * passes it to plugin_handlerResponse on the handler's thread.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import com.alibaba.fastjson.JSON;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.module.password.pay.model.VerifyRequestModel;
import com.alipay.mobile.verifyidentity.rpc.RpcException;
import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;

/**
 * Sends the VERIFY_PPW request and posts the response to the main thread.
 */
public class PasswordInputUnifiedPlugin$5 implements Runnable {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;
    public final String pwd;
    public final String needOtherVerifyPay;

    public PasswordInputUnifiedPlugin$5(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin, String pwd, String needOtherVerifyPay) {
        this.plugin = passwordInputUnifiedPlugin;
        this.pwd = pwd;
        this.needOtherVerifyPay = needOtherVerifyPay;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void run() {
        MICRpcResponse finalResponse = null;
        try {
            MICRpcRequest request = new MICRpcRequest();
            request.verifyId = plugin.mModule.getVerifyId();
            request.module = plugin.mModule.getModuleName();
            request.token = plugin.mModule.getToken();
            request.action = "VERIFY_PPW";
            VerifyRequestModel verifyRequestModel = new VerifyRequestModel();
            verifyRequestModel.setIsSimplePPW(plugin.mModule.getVerifyId(), plugin.isSimplePwd);
            verifyRequestModel.encryptPwd = this.pwd;
            verifyRequestModel.needOtherVerifyPay = this.needOtherVerifyPay;
            // The check ignores case, so "payment_password_plus" matches too. The predata string
            // from field e is then parsed as JSON into the model, and the module name is
            // overridden.
            if ("PAYMENT_PASSWORD_PLUS".equalsIgnoreCase(plugin.e.sourceToPwd)) {
                VerifyLogCat.d(PasswordInputUnifiedPlugin.TAG, " v is from fingerprint module.");
                verifyRequestModel.predata = JSON.parseObject(plugin.e.predata);
                request.module = "PAYMENT_PASSWORD_PLUS";
            }
            request.data = JSON.toJSONString(verifyRequestModel);
            finalResponse = plugin.sendRpcRequest(request);
            // Cleared only after sendRpcRequest returns; a request that throws leaves predata set.
            plugin.e.predata = null;
        } catch (RpcException e) {
            VerifyLogCat.d(PasswordInputUnifiedPlugin.TAG, "VERIFY_PPW rpc failed: " + e);
        }
        plugin.mainHandler.post(new PasswordInputUnifiedPlugin$5$1(this, finalResponse));
    }
}
