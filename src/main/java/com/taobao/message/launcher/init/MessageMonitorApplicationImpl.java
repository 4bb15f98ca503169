package com.taobao.message.launcher.init;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.taobao.message.monitor.IMonitorApplication;

/**
 * The monitor's host for one account: the app's identity from Env and the package, and the state
 * of the moment (signed in, network, app in front) from the app's providers.
 */
public class MessageMonitorApplicationImpl implements IMonitorApplication {

    private final String identifier;

    public MessageMonitorApplicationImpl(String identifier) {
        this.identifier = identifier;
    }

    /** The message SDK ships inside the app, so its version is the app's. */
    @Override
    public String sdkVersion() {
        return appVersion();
    }

    @Override
    public String deviceId() {
        String utdid = Env.getUtdid();
        return utdid == null ? "" : utdid;
    }

    @Override
    public String appKey() {
        String appKey = Env.getAppKey(null);
        return appKey == null ? "" : appKey;
    }

    @Override
    public String appVersion() {
        Application application = Env.getApplication();
        if (application == null) {
            return "";
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String osVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    @Override
    public String deviceVersion() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** 1 signed in, 0 not; null when the app gave no login state provider. */
    @Override
    public Integer login() {
        IAppLoginStateProvider provider = GlobalContainer.getInstance().get(IAppLoginStateProvider.class);
        if (provider == null) {
            return null;
        }
        return provider.isLogin(identifier) ? 1 : 0;
    }

    /** 1 on Wi-Fi, 2 on another network, 0 without one. */
    @Override
    public Integer network() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return 0;
        }
        return NetworkUtil.isWifi() ? 1 : 2;
    }

    /** Unknown: the MTOP layer reports no connection state. */
    @Override
    public Boolean mtop() {
        return null;
    }

    /** Unknown: the ACCS connection state is not asked here. */
    @Override
    public Boolean accs() {
        return null;
    }

    @Override
    public Boolean foreground() {
        return !Env.isAppBackground();
    }
}
