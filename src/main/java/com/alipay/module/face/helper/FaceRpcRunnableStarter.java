/*
 * Runnable adapter whose run calls the static FaceRpcRunnable.startRpc on the runnable given at
 * construction, so that call can be posted wherever a Runnable is accepted.
 */
package com.alipay.module.face.helper;

import com.alipay.android.hackbyte.ClassVerifier;

public final class FaceRpcRunnableStarter implements Runnable {
    
    public final FaceRpcRunnable runnable;
    
    public FaceRpcRunnableStarter(FaceRpcRunnable runnable) {
        this.runnable = runnable;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
    
    @Override
    public final void run() {
        FaceRpcRunnable.startRpc(this.runnable);
    }
}
