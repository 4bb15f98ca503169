/*
 * Carries a SyncConfigResult from Java into a native callback object addressed by mNativeObject.
 * The handle is forwarded to while it is nonzero, and it is destroyed when it is replaced or when
 * the object is finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.SyncConfigResult;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

@Keep
public class CallbackResultCodeSyncConfigResult implements ICallbackResultCode<SyncConfigResult> {
    public long mNativeObject = 0;

    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
        mNativeObject = nativeObject;
    }

    @Override
    public void finalize() throws Throwable {
        // Zeroing the field after destroy means a later run call sees 0 and does nothing, instead
        // of using a freed handle.
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    @Override
    public void run(ResultCode resultCode, SyncConfigResult dataValue) {
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, dataValue);
        }
    }

    private native void destroy(long nativeObject);

    private native void run(long nativeObject, ResultCode resultCode, SyncConfigResult dataValue);
}
