/*
 * Initialises the TLog logging SDK for the current process. init resolves the process name,
 * derives an app id from the configured app key, sets remote-debug names and the RSA key on the
 * shared TLogInitializer, builds and initialises it, then attaches an uploader, an optional
 * message sender and a remote monitor. The message sender is kept in a static field, so
 * initMessageSender installs it at most once.
 */
package app.tlog.setup;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.ta.utdid2.device.UTDevice;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.message.MessageSender;
import com.taobao.tlog.remote.TLogConfigSwitchReceiver;
import com.taobao.tlog.remote.TLogRemoteMonitor;

import app.cache.process.ProcessNameHelper;
import app.platform.feature.init.sdk.services.info.AppInfo2;

public class TLogSetup {
    public static MessageSender messageSender;

    public static void init(Application app,
                            String securityKey,
                            String rsaKey,
                            UserNickProvider userNickProvider,
                            boolean nativeLog) {
        String processName = ProcessNameHelper.getProcessName(app);
        // A null or empty process name falls back to "LST", and that value is used both in the
        // builder and in setProcessName.
        if(TextUtils.isEmpty(processName)) {
            processName = "LST";
        }
        String appKey = AliAppConfig.get().getAppKey();
        // For example, app key "12345" gives app id "12345@android".
        String appId = appKey + "@android";
        TLogInitializer.getInstance().accsServiceId = "ha-remote-debug";
        TLogInitializer.getInstance().ossBucketName = "motu-debug-log";
        // The RSA key is applied before the builder runs init below.
        TLogInitializer.getInstance().changeRsaPublishKey(rsaKey);
        TLogInitializer.getInstance()
                .builder(app,
                        LogLevel.D,
                        "tlogs",
                        processName,
                        appKey,
                        AppInfo2.getVersionName(app))
                .setApplication(app)
                .setSecurityKey(securityKey)
                .setUserNick(userNickProvider.getUserNick())
                .setUtdid(getUtdid(app))
                .setAppId(appId)
                .setProcessName(processName)
                .init();
        TLogUploader uploader = new TLogUploader();
        TLogInitializer.getInstance().setLogUploader(uploader);
        // The message sender is installed only when native logging is requested.
        if(nativeLog) {
            initMessageSender();
        }
        // The config-switch receiver and remote monitor are set up only after the logger itself is
        // initialised.
        TLogConfigSwitchReceiver.init(app.getApplicationContext());
        TLogRemoteMonitor remoteMonitor = new TLogRemoteMonitor();
        remoteMonitor.init(app.getApplicationContext());
        TLogInitializer.getInstance().settLogMonitor(remoteMonitor);
    }


    public static void initMessageSender(){
        // A second call finds the field already set and does nothing.
        if (messageSender == null) {
            messageSender = new TLogMessage();
            TLogInitializer.getInstance().setMessageSender(messageSender);
        }
    }

    public static String getUtdid(Context context) {
        try {
            // Any Exception from the device-id lookup is swallowed and null is returned, and that
            // null is what init passes to setUtdid.
            return UTDevice.getUtdid(context);
        } catch (Exception e) {
        }
        return null;
    }

    public interface UserNickProvider {
        String getUserNick();
    }
}
