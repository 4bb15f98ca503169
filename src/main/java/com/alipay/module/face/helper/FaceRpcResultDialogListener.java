/*
 * Dialog button handler that resumes a FaceRpcRunnable once the user dismisses a result dialog. It
 * is built holding either an RPC response or a ready module result, and the click decides the path
 * from these.
 */
package com.alipay.module.face.helper;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.data.ModuleExecuteResult;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;

public final class FaceRpcResultDialogListener implements DialogInterface.OnClickListener {
    
    public final FaceRpcRunnable runnable;
    public final MICRpcResponse response;
    public final ModuleExecuteResult result;
    
    public FaceRpcResultDialogListener(FaceRpcRunnable runnable, MICRpcResponse response, ModuleExecuteResult executeResult) {
        this.runnable = runnable;
        this.response = response;
        this.result = executeResult;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A non-null response wins and goes to handleResponse, leaving the stored execute result
        // untouched; only with no response does the runnable finish directly with that result.
        if (null != this.response) {
            FaceRpcRunnable.handleResponse(this.runnable, this.response);
        } else {
            this.runnable.finishWithResult(this.result);
        }
    }
}
