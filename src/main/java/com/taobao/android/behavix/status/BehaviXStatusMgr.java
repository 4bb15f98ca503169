package com.taobao.android.behavix.status;

/**
 * The state of the running app BehaviX tracks: the UT session the user is in.
 */
public class BehaviXStatusMgr {
    private static final BehaviXStatusMgr sInstance = new BehaviXStatusMgr();
    private volatile String utSessionId;

    public static BehaviXStatusMgr getInstance() {
        return sInstance;
    }

    public String getUtSessionId() {
        return utSessionId;
    }

    public void setUtSessionId(String utSessionId) {
        this.utSessionId = utSessionId;
    }
}
