/*
 * Handle through which a SyncSession listener answers a rebase request. onData, onError and
 * onSuccess each forward to the native object in mNativeObject, and finalize destroys it.
 * SyncSession.onRebase calls onError with ErrorCode_LocalLogic when no listener is set. Every call
 * does nothing once the handle is zero.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class DataCallbackRebaseInfo {

    public long mNativeObject = 0;

    /**
     * Unlike CallbackResultCodeString, storing a new handle here does not destroy a previous one.
     */
    private void setNativeObject(long nativeObject) {
        mNativeObject = nativeObject;
    }

    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    public void onData(Map<SyncTypeID, SyncTypeIDInfo> out_result) {
        if (0 != mNativeObject) {
            onData(mNativeObject, out_result);
        }
    }
    private native void onData(long nativeObject, Map<SyncTypeID, SyncTypeIDInfo> out_result);

    public void onError(ResultCode code) {
        if (0 != mNativeObject) {
            onError(mNativeObject, code);
        }
    }
    private native void onError(long nativeObject, ResultCode code);

    public void onSuccess() {
        if (0 != mNativeObject) {
            onSuccess(mNativeObject);
        }
    }
    private native void onSuccess(long nativeObject);

    private native void destroy(long nativeObject);
}
