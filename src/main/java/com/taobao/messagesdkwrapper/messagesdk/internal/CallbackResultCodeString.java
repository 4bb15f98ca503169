package com.taobao.messagesdkwrapper.messagesdk.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

/**
 * Java side of a native String result callback; mNativeObject holds the native handle, and 0 means
 * none.
 */
@Keep
public class CallbackResultCodeString implements ICallbackResultCode<String> {
    // This field is written by native code.
    public long mNativeObject = 0;

    private native void run(long objId, ResultCode code, String success);

    @Keep
    private native void destroy(long nativeObject);

    @Override
    public void run(ResultCode code, String result) {
        // With no handle the result is dropped; the native call is only made with a nonzero
        // handle.
        if (0 != mNativeObject) {
            run(mNativeObject, code, result);
        }
    }

    // Set mNativeObject to 0 after destroy mNativeObject in native
    @Override
    public void finalize() throws Throwable {
        super.finalize();

        // The handle is zeroed after destroy, so it is never released twice.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    // Destroy current mNativeObject if have one. Then update mNativeObject to the nativeObject.
    // 'nativeObject' is either gotten from native code, or just 0.
    @Keep
    private void setNativeObject(long nativeObject) {
        // The old handle is released before being replaced, so swapping handles does not leak it.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }

        mNativeObject = nativeObject;
    }
}
