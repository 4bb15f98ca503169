package com.taobao.message.launcher.init.sync;

import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.sync_sdk.ISyncHostApplication;
import com.taobao.messagesdkwrapper.syncsdk.host.IAccsChannel;
import com.taobao.messagesdkwrapper.syncsdk.host.ICommonConfig;
import com.taobao.messagesdkwrapper.syncsdk.host.ILogProxy;
import com.taobao.messagesdkwrapper.syncsdk.host.IMtopChannel;
import com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink;
import com.taobao.messagesdkwrapper.syncsdk.host.ISyncOpenPoint;
import com.taobao.messagesdkwrapper.syncsdk.host.IUTProxy;
import com.taobao.messagesdkwrapper.syncsdk.model.UserID;

import java.io.File;

/**
 * The app as host of the sync SDK (SdkInitManager hands it to MessageSyncFacade.init): app key,
 * name, version and device from the SDK's environment, and the folder the sync state is kept in.
 * The channel, config, log and link proxies are the SDK's own (none is given here).
 */
public class SyncHostApplicationImp implements ISyncHostApplication {
    public static final String SYNC_DATA_DIR = "message_sync";

    @Override
    public String getAppKey() {
        return Env.getAppKey(null);
    }

    @Override
    public String getAppName() {
        return Env.getApplication() == null ? null : Env.getApplication().getPackageName();
    }

    @Override
    public String getAppVersion() {
        return ApplicationBuildInfo.getAppVersionName();
    }

    @Override
    public ICommonConfig getCommonConfig() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return Env.getUtdid();
    }

    @Override
    public IUTProxy getUTProxy() {
        return null;
    }

    /** An existing folder under the app's files. */
    @Override
    public String getSyncDataDir() {
        if (Env.getApplication() == null) {
            return null;
        }
        File dir = new File(Env.getApplication().getFilesDir(), SYNC_DATA_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    @Override
    public IMtopChannel getMtopChannel(String syncType) {
        return null;
    }

    @Override
    public IAccsChannel getAccsChannel(String syncType) {
        return null;
    }

    @Override
    public ILogProxy getLogProxy() {
        return null;
    }

    @Override
    public ISyncFullLink getSyncFullLink(String syncType) {
        return null;
    }

    @Override
    public ISyncOpenPoint getSyncOpenPoint() {
        return null;
    }

    @Override
    public UserID getUserID(String userNumberID) {
        return new UserID(UserID.ACCOUNT_TYPE_TAOBAO, userNumberID);
    }

    @Override
    public String getFullLinkTraceID(String syncType) {
        return null;
    }

    @Override
    public String getCustomizedMtopSyncAPI() {
        return null;
    }
}
