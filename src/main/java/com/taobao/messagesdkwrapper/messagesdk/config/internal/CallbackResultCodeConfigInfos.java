/*
 * Wraps a native callback handle so native code can be reached through the ICallbackResultCode
 * interface with a list of ConfigInfo. The handle is released when it is replaced or when the
 * object is finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.List;

@Keep
public class CallbackResultCodeConfigInfos implements ICallbackResultCode<List<ConfigInfo>> {
    public long mNativeObject = 0;

    /**
     * Destroys any handle already held before storing the new one, so replacing a handle frees the
     * previous native object first.
     */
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

    /**
     * A zero handle means nothing to call, so the result is dropped instead of being passed to
     * native code.
     */
    @Override
    public void run(ResultCode resultCode, List<ConfigInfo> dataValue) {
        if (0 != mNativeObject) {
            run(mNativeObject, resultCode, dataValue);
        }
    }

    private native void destroy(long nativeObject);

    private native void run(long nativeObject, ResultCode resultCode, List<ConfigInfo> dataValue);
}
