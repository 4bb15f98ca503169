/*
 * Implements ResultCodeStringCallback by forwarding each run call to a native callback object held
 * in mNativeObject; finalize destroys that object.
 */
package com.taobao.messagesdkwrapper.syncsdk.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.ResultCode;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeStringCallback;

@Keep
public class CallbackResultCodeString implements ResultCodeStringCallback {

    public long mNativeObject = 0;
    /**
     * Destroys any handle already held before storing the new one, so replacing a handle does not
     * leave the old native object alive.
     */
    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
        mNativeObject = nativeObject;
    }

    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    public void run(ResultCode resultCode, String value) {
        // With no handle, for example after finalize, the result is silently dropped.
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, value);
        }
    }
    private native void destroy(long nativeObject);
    private native void run(long nativeObject, ResultCode resultCode, String value);
}
