package com.taobao.messagesdkwrapper.messagesdk.login;

import androidx.annotation.Keep;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * The login of one account and data source in the native message SDK: it is initialised before
 * the account logs in, hands out its login service and is uninitialised when the channel stops.
 */
@Keep
public class LoginMgr {
    public static Map<String, LoginMgr> mInstanceMap = new ConcurrentHashMap<>();
    public String identifier;
    public String type;
    public long mNativeObject = 0;
    public volatile LoginService mLoginService = null;

    public static LoginMgr getInstance(String identifier, String type) {
        String key = identifier + "#" + type;
        LoginMgr instance = mInstanceMap.get(key);
        if (instance == null) {
            synchronized (LoginMgr.class) {
                instance = mInstanceMap.get(key);
                if (instance == null) {
                    instance = new LoginMgr(identifier, type);
                    mInstanceMap.put(key, instance);
                }
            }
        }
        return instance;
    }

    public LoginMgr(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    public void initLoginMgr(Map<String, Object> config) {
        if (mNativeObject == 0) {
            mNativeObject = createLoginMgrObject(identifier, type, config);
        }
    }

    public LoginService getLoginService() {
        if (mLoginService == null) {
            synchronized (this) {
                if (mLoginService == null) {
                    LoginService loginService = new LoginService(identifier, type);
                    if (bindLoginService(mNativeObject, loginService)) {
                        mLoginService = loginService;
                    }
                }
            }
        }
        return mLoginService;
    }

    public void unInitLoginMgr() {
        unInitLoginMgr(mNativeObject);
    }

    private native long createLoginMgrObject(String identifier, String type, Map<String, Object> config);

    private native boolean bindLoginService(long nativeKey, LoginService loginService);

    private native void unInitLoginMgr(long nativeKey);
}
