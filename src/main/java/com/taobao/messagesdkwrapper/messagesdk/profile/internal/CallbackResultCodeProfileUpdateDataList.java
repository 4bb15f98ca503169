/*
 * Passes a Java callback for lists of ProfileUpdateData to a native object held as a long handle.
 * run forwards the result code and list only while the handle is non-zero. The handle is released
 * through destroy when replaced or when the wrapper is finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

@Keep
public class CallbackResultCodeProfileUpdateDataList implements ICallbackResultCode<List<ProfileUpdateData>> {
    /**
     * Native handle; zero means none, and run then does nothing.
     */
    public long mNativeObject = 0;


    public CallbackResultCodeProfileUpdateDataList() {
    }

    /**
     * Any previous handle is destroyed first, so storing a new handle never leaves the old native
     * object unreleased.
     */
    private void setNativeObject(long obj) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
        mNativeObject = obj;
    }

    @Override
    public void finalize() throws Throwable {
        // The handle is reset to zero after destroy so it is not destroyed twice.
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    @Override
    public void run(ResultCode code, List<ProfileUpdateData> list) {
        if (0 != mNativeObject) {
            run(mNativeObject, code, list);
        }
    }


    private native void destroy(long obj);

    private native void run(long obj, ResultCode code, List<ProfileUpdateData> list);
}
