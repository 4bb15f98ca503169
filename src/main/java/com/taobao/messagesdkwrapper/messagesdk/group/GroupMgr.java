/*
 * Keeps one manager per identifier and type pair, and each manager owns a native group manager
 * created in its constructor. Group and member services are built lazily, bound to that native
 * manager, and cached in volatile fields using double-checked locking. initGroupMgr and
 * unInitGroupMgr forward to native code, and the handle is destroyed on finalize.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ChannelTypeConvert;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

@Keep
public class GroupMgr {

    /**
     * Cache of one manager per identifier and type. A concurrent map lets reads outside the lock
     * run safely alongside a put, while creation stays synchronized.
     */
    public static Map<String, GroupMgr> mInstanceMap = new ConcurrentHashMap<>();

    public String identifier;
    public String type;

    public long mNativeObject = 0;

    public volatile GroupService mGroupService = null;
    public volatile GroupMemberService mGroupMemberService = null;

    public static GroupMgr getInstance(String identifier, String type) {
        // The key joins both parts with '#', so identifier u1 and type im map to u1#im.
        String key = identifier + "#" + type;
        GroupMgr instance = mInstanceMap.get(key);
        // The unlocked get serves the common case. The second get, under the class lock, stops two
        // threads that both saw null from each creating a manager with its own native object.
        if (instance == null) {
            synchronized (GroupMgr.class) {
                instance = mInstanceMap.get(key);
                if (instance == null) {
                    instance = new GroupMgr(identifier, type);
                    mInstanceMap.put(key, instance);
                }
            }
        }
        return instance;
    }

    public GroupMgr(String identifier, String type) {
        // The native object is created before the fields are assigned, with the type string first
        // converted to an int by ChannelTypeConvert.
        mNativeObject = createGroupMgrObject(identifier, ChannelTypeConvert.convert(type));
        this.identifier = identifier;
        this.type = type;
    }

    private native long createGroupMgrObject(String identifier, int type);

    private native boolean bindGroupBiz(long nativeKey, GroupService groupService);

    private native boolean bindGroupMemberBiz(long nativeKey, GroupMemberService groupMemberService);

    private native void initGroupMgr(long nativeKey);

    private native void unInitGroupMgr(long nativeKey);

    private native void destroy(long nativeKey);

    /**
     * 获取群服务
     */
    public GroupService getGroupService() {
        // A service is published only if bindGroupBiz returns true. On failure the field stays
        // null, this call returns null, and the next call tries again with a new GroupService.
        if (mGroupService == null) {
            synchronized (this) {
                if (mGroupService == null) {
                    GroupService groupService = new GroupService(identifier, type);
                    boolean isSuccess = bindGroupBiz(mNativeObject, groupService);
                    if (isSuccess) {
                        mGroupService = groupService;
                    }
                }
            }
        }

        return mGroupService;
    }

    /**
     * Clears both cached services under the same lock the getters use, so the next getter call
     * creates and binds new ones.
     */
    private void resetService() {
        synchronized (this) {
            mGroupService = null;
            mGroupMemberService = null;
        }
    }

    /**
     * 获取群成员服务
     */
    public GroupMemberService getGroupMemberService() {
        // Same lazy bind-and-publish pattern as getGroupService, but using bindGroupMemberBiz.
        if (mGroupMemberService == null) {
            synchronized (this) {
                if (mGroupMemberService == null) {
                    GroupMemberService groupMemberService = new GroupMemberService(identifier, type);
                    boolean isSuccess = bindGroupMemberBiz(mNativeObject, groupMemberService);
                    if (isSuccess) {
                        mGroupMemberService = groupMemberService;
                    }
                }
            }

        }
        return mGroupMemberService;
    }

    /**
     * 初始化群服务
     */
    public void initGroupMgr() {
        initGroupMgr(mNativeObject);
    }

    /**
     * 反初始化群服务
     */
    public void unInitGroupMgr() {
        unInitGroupMgr(mNativeObject);
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }
}
