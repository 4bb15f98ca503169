/*
 * Implements IConfigUpdateListener by relaying each version-update map to a native listener object
 * identified by a long handle. It owns that handle and destroys it when it is replaced or
 * finalized.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.internal;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;

import java.util.Map;

@Keep
public class ConfigUpdateListener implements IConfigUpdateListener {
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

    /**
     * Only forwards while a handle is held; when mNativeObject is 0 the update map is ignored.
     */
    @Override
    public void onVersionUpdate(Map<String, ConfigVersion> value) {
        if (0 != mNativeObject) {
            onVersionUpdate(mNativeObject, value);
        }
    }

    private native void destroy(long nativeObject);

    private native void onVersionUpdate(long nativeObject, Map<String, ConfigVersion> value);
}
