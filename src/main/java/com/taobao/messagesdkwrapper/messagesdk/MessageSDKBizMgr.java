package com.taobao.messagesdkwrapper.messagesdk;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.WrapperLoader;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.internal.CallbackThreadPools;

/**
 * Entry to the native message SDK: one instance per process, which the SDK's callbacks are run
 * through. Without the native library it stays unbound and initMessageSDK does nothing.
 */
@Keep
public class MessageSDKBizMgr extends WrapperLoader {

    public static volatile MessageSDKBizMgr mInstance;
    public long mNativeObject = 0;

    public static MessageSDKBizMgr getInstance() {
        if (mInstance == null) {
            synchronized (MessageSDKBizMgr.class) {
                if (mInstance == null) {
                    MessageSDKBizMgr instance = new MessageSDKBizMgr();
                    CallbackThreadPools.getInstance().init(instance);
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    public MessageSDKBizMgr() {
        if (load()) {
            mNativeObject = createMessageSDKBizMgrObject();
        }
    }

    public void initMessageSDK(IHostApplication application) {
        if (0 != mNativeObject) {
            initMessageSDK(mNativeObject, application);
        }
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
     * Runs a task that the native side posted to a callback thread.
     */
    public native void onRunTask(long callbackID);

    private native long createMessageSDKBizMgrObject();

    private native void initMessageSDK(long objID, IHostApplication application);

    private native void destroy(long objID);
}
