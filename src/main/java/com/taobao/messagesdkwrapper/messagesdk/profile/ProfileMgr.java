package com.taobao.messagesdkwrapper.messagesdk.profile;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.profile.host.IProfileOpenPoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native profile manager of one account and data source (one instance per pair), set up with
 * the host's profile open point.
 */
@Keep
public class ProfileMgr {
    public static Map<String, ProfileMgr> mInstanceMap = new ConcurrentHashMap<>();
    public String identifier;
    public String type;
    public long mNativeObject = 0;
    public volatile ProfileService mProfileService = null;
    public volatile RelationService mRelationService = null;

    public static ProfileMgr getInstance(String identifier, String type) {
        String key = identifier + "#" + type;
        ProfileMgr instance = mInstanceMap.get(key);
        if (instance == null) {
            synchronized (ProfileMgr.class) {
                instance = mInstanceMap.get(key);
                if (instance == null) {
                    instance = new ProfileMgr(identifier, type);
                    mInstanceMap.put(key, instance);
                }
            }
        }
        return instance;
    }

    public ProfileMgr(String identifier, String type) {
        mNativeObject = createProfileMgrObject(identifier, type);
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Sets up the native manager; a null open point leaves profile updates to the native side.
     */
    public void initProfileMgr(IProfileOpenPoint openPoint) {
        initProfileMgr(mNativeObject, openPoint);
    }

    /**
     * The profile service bound to the native manager; null while binding fails.
     */
    public ProfileService getProfileService() {
        if (mProfileService == null) {
            synchronized (this) {
                if (mProfileService == null) {
                    ProfileService profileService = new ProfileService(identifier, type);
                    if (bindProfileBiz(mNativeObject, profileService)) {
                        mProfileService = profileService;
                    }
                }
            }
        }
        return mProfileService;
    }

    /**
     * The relation service bound to the native manager; null while binding fails.
     */
    public RelationService getRelationService() {
        if (mRelationService == null) {
            synchronized (this) {
                if (mRelationService == null) {
                    RelationService relationService = new RelationService(identifier, type);
                    if (bindRelationBiz(mNativeObject, relationService)) {
                        mRelationService = relationService;
                    }
                }
            }
        }
        return mRelationService;
    }

    public void unInitProfileMgr() {
        unInitProfileMgr(mNativeObject);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    private native long createProfileMgrObject(String identifier, String type);

    private native void initProfileMgr(long nativeKey, IProfileOpenPoint openPoint);

    private native void unInitProfileMgr(long nativeKey);

    private native void destroy(long nativeKey);

    private native boolean bindProfileBiz(long nativeKey, ProfileService profileService);

    private native boolean bindRelationBiz(long nativeKey, RelationService relationService);
}
