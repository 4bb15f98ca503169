/*
 * Java peer of a native sync session for one account and biz type, created and bound by
 * SyncSDKBizMgr.getSyncSession. The private onSyncMessage and onRebase hand incoming message
 * batches and rebase requests to the Listener installed with setListener. Without a listener, the
 * supplied handle is failed with ErrorCode_LocalLogic, so the native side still receives an
 * answer. The native handle stored by setNativeObject is destroyed in finalize.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class SyncSession {
    public String identifier_; /* userId */
    public String bizName_;
    /**
     * Read at each delivery, so a listener set later applies from the next batch or rebase onward.
     */
    public Listener listener_;
    public long nativeObject_ = 0;

    private void onRebase(DataCallbackRebaseInfo rebase) {
        if (listener_ != null) {
            listener_.onRebase(rebase);
        } else {
            // Rejects the request rather than dropping it, so the rebase handle still reports a
            // result.
            rebase.onError(new ResultCode(ResultCode.ErrorCode_LocalLogic, 0));
        }
    }

    private void onSyncMessage(boolean hasMore, Map<SyncTypeID, List<SyncMessage>> message, Map<String, Object> ext, DataCallbackReceiveMsg ack) {
        if (listener_ != null) {
            listener_.onData(hasMore, message, ext, ack);
        } else {
            ack.onError(new ResultCode(ResultCode.ErrorCode_LocalLogic, 0));
        }
    }

    private void setNativeObject(long nativeObject) {
        this.nativeObject_ = nativeObject;
    }

    public void finalize() throws Throwable {
        super.finalize();
        if (0 != nativeObject_) {
            destroy(nativeObject_);
            nativeObject_ = 0;
        }
    }

    public SyncSession(String identifier, String bizName) {
        this.identifier_ = identifier;
        this.bizName_ = bizName;
    }

    public void setExpired() {
        // Uses whatever handle is stored; before setNativeObject runs, that value is 0.
        setExpired(nativeObject_);
    }

    public void setListener(Listener listener) {
        this.listener_ = listener;
    }

    private native void destroy(long nativeObject);
    private native void setExpired(long nativeObject);

    @Keep
    public interface Listener {
        void onData(boolean hasMore, Map<SyncTypeID, List<SyncMessage>> datas, Map<String, Object> syncRspList, DataCallbackReceiveMsg callback);
        void onRebase(DataCallbackRebaseInfo rebaseInfo);
    }
}
