/*
 * Holds process-wide live SDK settings in a lazily created singleton. setUp stores the
 * application, business code and token, and the setters install pluggable login, small-window,
 * background and data-provider strategies, which release clears again. The two init methods bind
 * the message environment with the device id from UTDevice. Both return without binding unless
 * setUp or setApplication has supplied an application first.
 */
package com.taobao.taolive.sdk.core;

import android.app.Application;

import com.ta.utdid2.device.UTDevice;
import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.taobao.taolive.sdk.core.impl.TBLiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;

import java.util.HashMap;

/**
 * 运行时
 */
public class TBLiveRuntime {
    /**
     * Created on the first getInstance call.
     */
    public static TBLiveRuntime sInstance;

    /**
     * Static, so it is shared by every instance and is not cleared by release.
     */
    public static Application mApplication;

    public String mBizCode;

    public String mToken;

    public ILoginStrategy mLoginStrategy;

    public ISmallWindowStrategy mSmallWindowStrategy;

    public IAppBackgroundStrategy mAppBackgroundStrategy;

    public ILiveDataProvider mLiveDataProvider;

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static TBLiveRuntime getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveRuntime();
        }
        return sInstance;
    }

    public static void setApplication(Application mApplication) {
        TBLiveRuntime.mApplication = mApplication;
    }

    public IAppBackgroundStrategy getAppBackgroundStrategy() {
        return mAppBackgroundStrategy;
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getBizCode() {
        return mBizCode;
    }

    public ILiveDataProvider getLiveDataProvider() {
        // With no provider set, each call builds a new TBLiveDataProvider that is not stored, so
        // callers get a fresh default every time.
        return mLiveDataProvider == null ? new TBLiveDataProvider() : mLiveDataProvider;
    }

    public ILoginStrategy getLoginStrategy() {
        return mLoginStrategy;
    }

    public ISmallWindowStrategy getSmallWindowStrategy() {
        return mSmallWindowStrategy;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * 初始化powerMessage
     */
    public void initPowerMsgIfNeed(String appKey) {
        // The device id lookup needs the application, so without one nothing is bound.
        if (mApplication == null) {
            return;
        }

        String utdid = UTDevice.getUtdid(mApplication);
        

        // Maps channel 1 to "powermsg"; the double-brace initialiser makes an anonymous HashMap
        // subclass.
        MsgEnvironment.bind(mApplication, utdid, appKey, new HashMap<Integer, String>() {
            {
                put(1, "powermsg");
            }
        }, new MsgEnvironment.IInfo() {
            // The token and user id are read from the current login strategy on each call, so a
            // strategy set or cleared after binding is still seen; both return null when none is
            // set.
            @Override
            public String returnToken() {
                ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
                if (loginStrategy != null) {
                    return loginStrategy.getSid();
                }
                return null;
            }
            @Override
            public String returnUserId() {
                ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
                if (loginStrategy != null) {
                    return loginStrategy.getUserId();
                }
                return null;
            }
        });
    }

    /**
     * 支持第三方 userId以及第三方token的接入
     * @param userId 第三方userId
     * @param token 第三方token
     * @param appKey appkey
     */
    public void initPowerMsgThirdParty(String userId, String token, String appKey) {
        if (mApplication == null) {
            return;
        }
        String utdid = UTDevice.getUtdid(mApplication);

        // Unlike initPowerMsgIfNeed, the ids are captured once from the arguments and do not
        // follow the login strategy; channel 1 maps to "powermsg-baichuan".
        MsgEnvironment.bind(mApplication,
                utdid,
                appKey,
                new HashMap<Integer, String>() {
                    {
                        put(1, "powermsg-baichuan");
                    }
                },
                new MsgEnvironment.IInfo() {
                    @Override
                    public String returnUserId() {
                        return userId;
                    }

                    @Override
                    public String returnToken() {
                        return token;
                    }
                });
    }

    /**
     * Clears only the strategy objects; the application, business code, token and singleton
     * remain, so getLiveDataProvider falls back to a new default afterwards.
     */
    public void release() {
        mLoginStrategy = null;
        mSmallWindowStrategy = null;
        mAppBackgroundStrategy = null;
        mLiveDataProvider = null;
    }

    public void setAppBackgroundStrategy(IAppBackgroundStrategy mAppBackgroundStrategy) {
        this.mAppBackgroundStrategy = mAppBackgroundStrategy;
    }

    public void setLiveDataProvider(ILiveDataProvider mLiveDataProvider) {
        this.mLiveDataProvider = mLiveDataProvider;
    }

    public void setLoginStrategy(ILoginStrategy mLoginStrategy) {
        this.mLoginStrategy = mLoginStrategy;
    }

    public void setSmallWindowStrategy(ISmallWindowStrategy mSmallWindowStrategy) {
        this.mSmallWindowStrategy = mSmallWindowStrategy;
    }

    public void setUp(Application application, String bizCode) {
        // A null token here overwrites any token stored by an earlier setUp.
        setUp(application, bizCode, null);
    }

    public void setUp(Application application, String bizCode, String token) {
        // Writes the static application field, so this also governs the later initPowerMsg calls.
        mApplication = application;
        mBizCode = bizCode;
        mToken = token;
    }

}
