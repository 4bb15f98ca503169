// Stand-in for AliWeex (com.alibaba.aliweex.AliWeex): holds the application and the adapters of the
// Weex configuration; initWithConfig hands the HTTP adapter to WXSDKManager.
package com.alibaba.aliweex;

import android.app.Application;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;

import java.util.ArrayList;
import java.util.List;

public class AliWeex {
    private static final AliWeex sInstance = new AliWeex();
    private Application mApplication;
    private Config mConfig;

    public static AliWeex getInstance() {
        return sInstance;
    }

    public void initWithConfig(Application application, Config config) {
        mApplication = application;
        mConfig = config;
        WXEnvironment.sApplication = application;
        if (config != null && config.httpAdapter != null) {
            WXSDKManager.getInstance().setIWXHttpAdapter(config.httpAdapter);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public Config getConfig() {
        return mConfig;
    }

    public IConfigAdapter getConfigAdapter() {
        return mConfig == null ? null : mConfig.configAdapter;
    }

    public IEventModuleAdapter getEventModuleAdapter() {
        return mConfig == null ? null : mConfig.eventModuleAdapter;
    }

    public INavigationBarModuleAdapter getNavigationBarModuleAdapter() {
        return mConfig == null ? null : mConfig.navigationBarModuleAdapter;
    }

    public IUserModuleAdapter getUserModuleAdapter() {
        return mConfig == null ? null : mConfig.userModuleAdapter;
    }

    public static class Config {
        public IConfigAdapter configAdapter;
        public WXImgLoaderAdapter imgLoaderAdapter;
        public IWXHttpAdapter httpAdapter;
        public IEventModuleAdapter eventModuleAdapter;
        public INavigationBarModuleAdapter navigationBarModuleAdapter;
        public IUserModuleAdapter userModuleAdapter;
        public List<String> nativeLibraries = new ArrayList<>();

        public static class Builder {
            private final Config config = new Config();

            public Builder setConfigAdapter(IConfigAdapter adapter) {
                config.configAdapter = adapter;
                return this;
            }

            public Builder setImgLoaderAdapter(WXImgLoaderAdapter adapter) {
                config.imgLoaderAdapter = adapter;
                return this;
            }

            public Builder setHttpAdapter(IWXHttpAdapter adapter) {
                config.httpAdapter = adapter;
                return this;
            }

            public Builder setEventModuleAdapter(IEventModuleAdapter adapter) {
                config.eventModuleAdapter = adapter;
                return this;
            }

            public Builder setNavigationBarModuleAdapter(INavigationBarModuleAdapter adapter) {
                config.navigationBarModuleAdapter = adapter;
                return this;
            }

            public Builder setUserModuleAdapter(IUserModuleAdapter adapter) {
                config.userModuleAdapter = adapter;
                return this;
            }

            public Builder addNativeLibrary(String name) {
                config.nativeLibraries.add(name);
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
