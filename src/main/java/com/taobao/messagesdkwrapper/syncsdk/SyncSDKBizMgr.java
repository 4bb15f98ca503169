/*
 * Wraps a native sync manager behind a lazily created singleton and forwards SDK init, biz
 * registration, reset and manual sync requests to native methods, always passing the stored
 * handle. getInstance builds the instance, whose constructor obtains the native handle, and
 * registers it with CallbackThreadPools so task IDs passed to postTask are run through onRunTask
 * on pool threads. getSyncSession keeps a cache of sessions keyed "userNumberID#bizType", guarded
 * by the class lock. On a cache miss it asks native for a session handle, then binds a new Java
 * SyncSession to it. unInitSyncBiz evicts every cached session of that biz type before the native
 * teardown.
 */
package com.taobao.messagesdkwrapper.syncsdk;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.WrapperLoader;
import com.taobao.messagesdkwrapper.syncsdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.syncsdk.internal.CallbackThreadPools;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCode;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeCallback;
import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeLongCallback;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncSession;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncSessionCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据同步业务SDK能力对外接口，包括启动同步业务、数据拉取等相关能力。
 */
@Keep
public class SyncSDKBizMgr extends WrapperLoader {

    /**
     * Double-checked singleton: volatile, so a thread that reads a non-null reference also sees
     * the fully constructed instance.
     */
    public static volatile SyncSDKBizMgr mInstance = null;
    /**
     * Native manager handle, passed as the first argument to the private native calls; 0 means no
     * handle is held. It is set in the constructor and cleared only in finalize.
     */
    public long mNativeObject = 0;

    /**
     * Plain HashMap with no locking of its own, so every read and write below happens while
     * holding the SyncSDKBizMgr class lock.
     */
    public Map<String, SyncSession> syncSessionMap = new HashMap<>();

    public static SyncSDKBizMgr getInstance() {
        if (mInstance == null) {
            synchronized (SyncSDKBizMgr.class) {
                if (mInstance == null) {
                    SyncSDKBizMgr instance = new SyncSDKBizMgr();
                    // The pool is pointed at this instance before mInstance is published, so once
                    // callers can see the manager, postTask already has a target instead of
                    // returning false.
                    CallbackThreadPools.getInstance().init(instance);
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    public SyncSDKBizMgr() {
        mNativeObject = createSyncBizMgrObject();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Releases the native manager at most once; zeroing the handle stops a second finalize
        // from destroying it again.
        if (0 != mNativeObject) {
            this.destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    /**
     * 初始化数据同步SDK，全局只需调用一次
     *
     * @param application 声明的IHostApplication对象
     * @param callback 本次调用结果的回调接口
     */
    public void initSyncSDK(IHostApplication application, ResultCodeCallback callback) {
        initSyncSDK(mNativeObject, application, callback);
    }

    /**
     * 反初始化数据同步SDK
     *
     * @param callback 本次调用结果的回调接口
     */
    public void unInitSyncSDK(ResultCodeCallback callback) {
        unInitSyncSDK(mNativeObject, callback);
    }

    /**
     *根据账号和业务类型获取一个数据同步会话对象，后续的同步都需通过这个类进行
     * @param userNumberID 会话账号
     * @param bizType 业务类型
     * @param callback 得到的数据同步会话对象回调接口
     */
    public void getSyncSession(String userNumberID, String bizType, SyncSessionCallback callback) {
        // Example: user "1001" and biz "chat" give key "1001#chat", the same form that
        // unInitSyncBiz matches by suffix when evicting.
        final String syncKey = userNumberID + "#" + bizType;
        SyncSession syncSession;
        // Only the lookup is locked. The native request runs outside the lock, so two concurrent
        // misses for one key can both reach native.
        synchronized (SyncSDKBizMgr.class) {
            syncSession = this.syncSessionMap.get(syncKey);
        }
        if (syncSession == null) {
            this.getSyncSessionImpl(mNativeObject, userNumberID, bizType, new ResultCodeLongCallback() {
                @Override
                public void run(ResultCode resultCode, long nativeObject) {
                    // A failed result code and a zero handle both report null to the caller, and
                    // nothing is bound or cached.
                    if (resultCode.isOK() && nativeObject != 0) {
                        synchronized (SyncSDKBizMgr.class) {
                            // Re-checks under the lock, because another request for the same key
                            // may have cached a session while this one waited on native.
                            SyncSession syncSession = syncSessionMap.get(syncKey);
                            if (syncSession == null) {
                                syncSession = new SyncSession(userNumberID, bizType);
                                // The session is cached only when attachSyncSession returns true.
                                // On false the caller gets null and the map stays unchanged, so a
                                // later call asks native again.
                                if (attachSyncSession(nativeObject, syncSession)) {
                                    syncSessionMap.put(syncKey, syncSession);
                                    callback.run(syncSession);
                                } else {
                                    callback.run(null);
                                }
                            } else {
                                //taskArg nativeObject is only used for creating syncSession
                                attachSyncSession(nativeObject, null);
                                // The already cached session wins, so every caller for one key
                                // receives the same SyncSession instance.
                                callback.run(syncSession);
                            }
                        }
                    } else {
                        callback.run(null);
                    }
                }
            });
        } else {
            // Cache hit: the callback runs immediately on the calling thread, with no native round
            // trip.
            callback.run(syncSession);
        }
    }

    /**
     * 初始化同步业务，包括注册PUSH和同步链接接口，表示可以接受push并同步业务数据
     *
     * @param bizType 开发者生成的用于标识一个业务类型的字符串
     * @param callback 本次调用结果的回调接口
     */
    public void initSyncBiz(String bizType, ResultCodeCallback callback) {
        initSyncBiz(mNativeObject, bizType, callback);
    }

    /**
     * 反初始化同步业务，包括push和同步链接解绑
     *
     * @param bizType 开发者生成的用于标识一个业务类型的字符串
     * @param callback 本次调用结果的回调接口
     */
    public void unInitSyncBiz(String bizType, ResultCodeCallback callback) {
        synchronized (SyncSDKBizMgr.class) {
            // Matching keys are collected first and removed after the loop, because removing from
            // a HashMap while iterating its keySet throws ConcurrentModificationException.
            Set<String> removeKeys = new HashSet<>();
            // 会话缓存的 key 形如 "userNumberID#bizType"
            for (String key: this.syncSessionMap.keySet()) {
                // Suffix match: for bizType "chat", "1001#chat" is removed but "1001#groupchat" is
                // kept, because the "#" must directly precede the type.
                if (key.endsWith("#" + bizType)) {
                    removeKeys.add(key);
                }
            }
            for (String key: removeKeys) {
                this.syncSessionMap.remove(key);
            }
        }
        // Runs after the lock is released; by then the cache already holds no session for this biz
        // type.
        unInitSyncBiz(mNativeObject, bizType, callback);
    }

    /**
     * 重置同步数据
     * @param bizType 开发者生成的用于标识一个业务类型的字符串
     * @param callback 本次调用结果的回调接口
     */
    public void reset(String bizType, ResultCodeCallback callback) {
        Reset(mNativeObject, bizType, callback);
    }

    /**
     * 手动触发一次同步，使得SDK判断是否需要同步数据
     *
     * @param bizType 开发者生成的用于标识一个业务类型的字符串
     */
    public void manualSync(String bizType) {
        // Passes null for the account list, which the list overload documents as covering every
        // valid account. The boolean that native returns is discarded here.
        ManualSyncWithBizType(mNativeObject, bizType, null);
    }

    /**
     * 手动触发一次同步，使得SDK判断是否需要同步数据。
     *
     * @param bizType 开发者生成的用于标识一个业务类型的字符串
     * @param userNumberIDs 当前需要同步的账号列表，若传null，表示遍历所有有效帐号
     */
    public void manualSync(String bizType, List<String> userNumberIDs) {
        ManualSyncWithBizType(mNativeObject, bizType, userNumberIDs);
    }

    /**
     * 执行 native 层投递到回调线程池的任务
     * @param callbackID native 回调任务的标识
     */
    public native void onRunTask(long callbackID);

    private native long createSyncBizMgrObject();
    private native void destroy(long objID);
    /**
     * Used by getSyncSession in two ways: with a new SyncSession to bind a handle, and with null
     * for a handle that is not kept. Its boolean decides whether the new session is cached.
     */
    private native boolean attachSyncSession(long nativeObject, SyncSession syncSession);
    private native void unInitSyncBiz(long objID, String bizType, ResultCodeCallback callback);
    private native void unInitSyncSDK(long objID, ResultCodeCallback callback);
    private native void initSyncSDK(long objID, IHostApplication hostApplication, ResultCodeCallback callback);
    private native void getSyncSessionImpl(long objID, String userNumberID, String bizType, ResultCodeLongCallback callback);
    private native void initSyncBiz(long objID, String bizType, ResultCodeCallback callback);
    private native void Reset(long objID, String bizType, ResultCodeCallback callback);
    private native boolean ManualSyncWithBizType(long objID, String bizType, List<String> userNumberIDs);

    /**
     * 业务侧接收ACCS连接通知接口
     *
     * @param channelName ACCS的channel
     */
    public native void onAccsConnect(String channelName);

    /**
     * 业务侧接收ACCS断开连接通知接口
     *
     * @param channelName ACCS的channel
     */
    public native void onAccsDisconnect(String channelName);

    /**
     * 业务侧接收ACCS消息透传接口
     *
     * @param channelNName ACCS的channel
     * @param command ACCS事件name
     * @param dataID 消息ID
     */
    public native void onAccsDataNtf(String channelNName, String command, String dataID);
}
