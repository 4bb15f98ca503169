package com.taobao.message.launcher.init.dependency;

import android.app.Application;

import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.ut.device.UTDevice;

/**
 * The host app's environment for the messaging SDK, from the application and the global config
 * that the app hands to MsgSdkAPI.injectGlobalDependency.
 */
public class EnvParamsProviderImpl implements EnvParamsProvider {
    public Application mApplication;
    public GlobalConfigInfo mConfigInfo;

    public EnvParamsProviderImpl(Application application, GlobalConfigInfo configInfo) {
        this.mApplication = application;
        this.mConfigInfo = configInfo;
    }

    @Override
    public Application getApplication() {
        return mApplication;
    }

    @Override
    public boolean isDebug() {
        return mConfigInfo.sdkIsDebug;
    }

    @Override
    public int getEnvType() {
        return mConfigInfo.envType;
    }

    @Override
    public String getTTID() {
        return mConfigInfo.ttid;
    }

    @Override
    public String getAppKey() {
        return mConfigInfo.appKey;
    }

    @Override
    public String getUtdid() {
        return UTDevice.getUtdid(mApplication);
    }

    @Override
    public boolean isSellerApp() {
        return mConfigInfo.isSellerApp();
    }

    /** The global config names no separate WX app id. */
    @Override
    public String getYwAppId() {
        return null;
    }

    /** The WX channel runs under the app's own key. */
    @Override
    public String getYwAppKey() {
        return mConfigInfo.appKey;
    }

    @Override
    public boolean isAppBackground() {
        return mConfigInfo.getAppBackGroundProvider() != null && mConfigInfo.getAppBackGroundProvider().isAppBackGround();
    }
}
