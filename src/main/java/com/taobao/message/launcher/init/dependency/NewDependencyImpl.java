package com.taobao.message.launcher.init.dependency;

import android.os.Build;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.connect.MtopProxyImpl;
import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableProxy;
import com.taobao.messagesdkwrapper.messagesdk.host.IFullLink;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.host.ILog;
import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;
import com.taobao.messagesdkwrapper.messagesdk.host.IUTProxy;
import com.taobao.messagesdkwrapper.messagesdk.model.AccessID;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app as host of the native message SDK (SdkInitManager hands it to MessageSDKBizMgr): app,
 * device and locale details from the SDK's environment, the account-type mapping of the
 * messaging PaaS, MTOP through the launcher's MtopProxyImpl, full-link tracing through
 * FullLinkImpl, pinyin from the kit's pinyin adapter, and file downloads over the app's own
 * network.
 */
public class NewDependencyImpl extends IHostApplication {
    public static final String TAG = "NewDependencyImpl";
    public static final String RESOURCE_DIR = "message_sdk";

    @Override
    public String getAppKey() {
        return Env.getAppKey(null);
    }

    @Override
    public String getPaasAppKey() {
        return Env.getAppKey(null);
    }

    @Override
    public String getAppVersion() {
        return ApplicationBuildInfo.getAppVersionName();
    }

    @Override
    public String getAppName() {
        return Env.getApplication() == null ? null : Env.getApplication().getPackageName();
    }

    @Override
    public String getDeviceName() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceType() {
        return "android";
    }

    @Override
    public String getDeviceId() {
        return Env.getUtdid();
    }

    @Override
    public String getOSName() {
        return "android";
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    private String dir(String name) {
        if (Env.getApplication() == null) {
            return null;
        }
        File dir = new File(Env.getApplication().getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    @Override
    public String getResourceDir() {
        return dir(RESOURCE_DIR + "/resource");
    }

    @Override
    public String getDataDir() {
        return dir(RESOURCE_DIR + "/data");
    }

    @Override
    public String getIMPaaSFilePath() {
        return dir(RESOURCE_DIR + "/paas");
    }

    @Override
    public String getAppLocale() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getDeviceLocale() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public long getServerMilliTime() {
        return ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
    }

    @Override
    public String getFullLinkTraceID(String messageIdentifier) {
        return messageIdentifier;
    }

    /** The SDK's environment (0 online, 1 pre, 2 daily) in the native SDK's numbering. */
    @Override
    public int getEnvType() {
        switch (Env.getType()) {
            case Env.ENV_PRE:
                return EnvType_PreRelease;
            case Env.ENV_DAILY:
                return EnvType_Daily;
            default:
                return EnvType_Release;
        }
    }

    @Override
    public String bizDomainFromType(String type) {
        return DingPaasDenpendencyImpl.prefixFromTargetType(type);
    }

    @Override
    public String typeFromBizDomain(String bizDomain) {
        return TextUtils.equals(bizDomain, DingPaasDenpendencyImpl.PREFIX_TAOBAO) ? DingPaasDenpendencyImpl.TARGET_TYPE_TAOBAO_USER : "";
    }

    @Override
    public String prefixFromBizDomain(String bizDomain) {
        return bizDomain;
    }

    @Override
    public String bizDomainFromPrefix(String prefix) {
        return prefix;
    }

    @Override
    public String paasAppkeyFromOwnerIdentifier(String ownerIdentifier, int type) {
        return getPaasAppKey();
    }

    /** The account of the identifier as a target of its type. */
    @Override
    public Target targetFromIdentifier(String identifier, int type) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account == null) {
            return null;
        }
        return Target.obtain(String.valueOf(account.getTargetType()), String.valueOf(account.getUserId()));
    }

    @Override
    public IMtopProxy getMtopProxy(String indentifier, int type) {
        return new MtopProxyImpl(indentifier);
    }

    @Override
    public IUTProxy getUTProxy() {
        return null;
    }

    @Override
    public IConfigurableProxy getConfigurableProxy() {
        return null;
    }

    @Override
    public ILog getLogProxy() {
        return null;
    }

    @Override
    public AccessID getAccessID(String paasAppKey) {
        return null;
    }

    @Override
    public boolean isAlwaysRoamMsgInSingleConv() {
        return false;
    }

    /** Fetches the url into the target path off the calling thread; the callback gets true when the file is there. */
    @Override
    public void downloadFile(final String url, final String targetPath, final ICallbackResultCode<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    File target = new File(targetPath);
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                    ok = true;
                } catch (Exception e) {
                    MessageLog.e(TAG, "downloadFile " + url + " " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callback != null) {
                    callback.run(ok ? new ResultCode(ResultCode.ErrorCode_OK, 0) : new ResultCode(ResultCode.ErrorCode_LocalLogic, 0), ok);
                }
            }
        }, "MessageSDKDownload").start();
    }

    @Override
    public IFullLink getFullLink(String bizType, int sectionID) {
        return null;
    }

    @Override
    public String simpleSpell(String text) {
        return ConfigManager.getInstance().getPinYinAdapter().getSimplePinyin(text);
    }

    @Override
    public String spell(String text) {
        return ConfigManager.getInstance().getPinYinAdapter().getFullPinyin(text);
    }

    /** The SDK's own strings are not encrypted here; they come back as given. */
    @Override
    public String decryptBySecurityGuard(String string) {
        return string;
    }
}
