/*
 * Acknowledgement handle passed with each batch of sync messages. onData, onError and onSuccess
 * forward to the native object in mNativeObject, which finalize destroys.
 * SyncSession.onSyncMessage calls onError with ErrorCode_LocalLogic when no listener is set.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

@Keep
public class DataCallbackReceiveMsg {

    public long mNativeObject = 0;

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

    /**
     * The Boolean is unboxed for the native boolean parameter, so a null argument throws
     * NullPointerException while a handle is held.
     */
    public void onData(Boolean out_isSyncDone) {
        if (0 != mNativeObject) {
            onData(mNativeObject, out_isSyncDone);
        }
    }
    private native void onData(long nativeObject, boolean out_isSyncDone);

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
