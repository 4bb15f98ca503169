// Stand-in for the TLog logging SDK (com.taobao.tao.log.TLogInitializer): keeps the settings given at
// start-up (level, names, uploader, sender, monitor); the level filters TLog's output.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.message.MessageSender;
import com.taobao.tlog.remote.TLogRemoteMonitor;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;
    public String rsaPublishKey;
    public Context context;
    public Application application;
    public String namePrefix;
    public String processName;
    public String appKey;
    public String appVersion;
    public String securityKey;
    public String userNick;
    public String utdid;
    public String appId;
    public TLogUploader logUploader;
    public MessageSender messageSender;
    public TLogRemoteMonitor monitor;
    public boolean initialized;
    private volatile LogLevel logLevel = LogLevel.D;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level == null ? LogLevel.D : level;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublishKey = key;
    }

    public TLogInitializer builder(Context context, LogLevel level, String namePrefix, String processName,
                                   String appKey, String appVersion) {
        this.context = context;
        setLogLevel(level);
        this.namePrefix = namePrefix;
        this.processName = processName;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public TLogInitializer setApplication(Application application) {
        this.application = application;
        return this;
    }

    public TLogInitializer setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public TLogInitializer setUserNick(String userNick) {
        this.userNick = userNick;
        return this;
    }

    public TLogInitializer setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public TLogInitializer setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TLogInitializer setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public void init() {
        initialized = true;
    }

    public void setLogUploader(TLogUploader uploader) {
        logUploader = uploader;
    }

    public void setMessageSender(MessageSender sender) {
        messageSender = sender;
    }

    public void settLogMonitor(TLogRemoteMonitor monitor) {
        this.monitor = monitor;
    }
}
