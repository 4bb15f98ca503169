package com.taobao.messagesdkwrapper.messagesdk.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

/**
 * Java side of a native Boolean result callback; mNativeObject holds the native handle, and 0
 * means none.
 */
@Keep
public class CallbackResultCodeBoolean implements ICallbackResultCode<Boolean>{
    // This field is written by native code.
    public long mNativeObject = 0;

    private native void run(long objId, ResultCode code, Boolean success);

    @Keep
    private native void destroy(long nativeObject);

    @Override
    public void run(ResultCode code, Boolean success) {
        // After destroy, or before native code sets a handle, the call is silently dropped instead
        // of passing a 0 handle to native code.
        if (0 != mNativeObject) {
            run(mNativeObject, code, success);
        }
    }

    // Set mNativeObject to 0 after destroy mNativeObject in native
    @Override
    public void finalize() throws Throwable {
        super.finalize();

        // The handle is zeroed after destroy, so a handle that setNativeObject already released is
        // not freed again.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    // Destroy current mNativeObject if have one. Then update mNativeObject to the nativeObject.
    // 'nativeObject' is either gotten from native code, or just 0.
    @Keep
    private void setNativeObject(long nativeObject) {
        // The old handle is released before being replaced, so swapping handles does not leak the
        // previous native object.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }

        mNativeObject = nativeObject;
    }
}
