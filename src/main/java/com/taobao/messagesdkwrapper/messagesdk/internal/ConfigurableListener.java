package com.taobao.messagesdkwrapper.messagesdk.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableListener;

/**
 * Java side of a native config-change listener; mNativeObject is the native handle, and 0 means
 * none.
 */
@Keep
public class ConfigurableListener implements IConfigurableListener {
    // This field is written by native code.
    public long mNativeObject = 0;

    private native void onConfigChanged(long nativeObject);

    @Keep
    private native void destroy(long nativeObject);

    @Override
    public void onConfigChanged() {
        // Unlike the callback classes, this passes the handle on even when it is 0.
        onConfigChanged(mNativeObject);
    }

    // Set mNativeObject to 0 after destroy mNativeObject in native
    @Override
    public void finalize() throws Throwable {
        super.finalize();

        // The handle is zeroed after destroy, so it is never freed twice.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    // Destroy current mNativeObject if have one. Then update mNativeObject to the nativeObject.
    // 'nativeObject' is either gotten from native code, or just 0.
    @Keep
    private void setNativeObject(long nativeObject) {
        // The old handle is released before being replaced, to avoid leaking it.
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }

        mNativeObject = nativeObject;
    }
}
