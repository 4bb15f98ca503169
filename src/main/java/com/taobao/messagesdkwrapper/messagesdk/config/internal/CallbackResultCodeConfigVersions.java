/*
 * Forwards a String-keyed map of ConfigVersion results to a native callback held as a long handle.
 * A value of zero means no handle is held, and a held handle is destroyed when it is replaced or
 * finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.Map;

@Keep
public class CallbackResultCodeConfigVersions implements ICallbackResultCode<Map<String, ConfigVersion>> {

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
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    @Override
    public void run(ResultCode resultCode, Map<String, ConfigVersion> dataValue) {
        // A zero handle makes the result go nowhere rather than reach native code, as happens
        // before setNativeObject runs or after finalize.
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, dataValue);
        }
    }

    private native void destroy(long nativeObject);

    private native void run(long nativeObject, ResultCode resultCode, Map<String, ConfigVersion> dataValue);
}
