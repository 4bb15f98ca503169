/*
 * Uploads batches of track records to an SLS log store through the SLS Android SDK, using STS
 * credentials held by SlsTokenManager. The constructor runs init, which rebuilds the client on
 * every token refresh and fetches the device's public IP in the background. upload stores the
 * caller's callback and calls sendLogs, which creates the client when it is missing, turns each
 * record into a log of device and record values and posts the group asynchronously; uploadSync
 * wraps upload and waits for the callback. Authorization failures reset the client so later sends
 * use fresh credentials.
 */
package com.tmall.ighw.tracklog.channel.sls;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;

import app.sdk.core.track.TrackEvents2;
import app.device2.DeviceInfo;
import app.track2.TrackRecord;
import app.schedule.TaskScheduler;
import app.track.log.core.upload.LogUploader;
import app.util.system.ExceptionFormatter;
import d.u.b.g.upload.mtop.SlsTokenManager;

import java.util.List;

public class SLSLogUpload implements LogUploader {

    /**
     * Null until createClient succeeds; createClient clears it first, so a failed build leaves it
     * null and sendLogs then reports failure.
     */
    public LOGClient client;

    /**
     * Default only; createClient overwrites it with the endpoint from the token manager.
     */
    public String endpoint = "http://cn-shanghai.log.aliyuncs.com";

    public String accessKeyId = "";

    public String accessKeySecret = "";

    public String securityToken = "";

    /**
     * Filled by the background task started in init; while it is still empty, sendLogs sends a
     * placeholder instead.
     */
    public String publicIp = "";
    /**
     * Replaced by each upload call and read by sendLogs to report the outcome.
     */
    public LogUploader.UploadCallback listener;
    /**
     * project and logStore stay empty until createClient finds log store info for tenantKey; a
     * missing entry keeps their previous values.
     */
    public String project = "";

    public String logStore = "";
    public Context appContext; //全局上下文变量
    public String tenantKey; //租户标识
    public static final String TAG = SLSLogUpload.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    /**
     * Keeps the application context rather than the given one; because init runs here,
     * constructing an instance also starts the public IP lookup.
     */
    public SLSLogUpload(Context context, String tenant) {
        appContext = context.getApplicationContext();
        tenantKey = tenant;
        init();
    }

    public final void init() {
        try {
            SlsTokenManager.getInstance().init(appContext);
            // Every token refresh rebuilds the client, so new credentials take effect without
            // recreating this object.
            SlsTokenManager.getInstance().addListener(new SlsTokenManager.TokenListener() {
                @Override
                public void onRefreshed() {
                    createClient();
                }
            });
            // The IP lookup runs off the caller's thread; a failed lookup is only printed and
            // leaves publicIp as it was.
            TaskScheduler.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        String ip = IPService.getInstance().syncGetIp("https://api.ipify.org?format=text");
                        publicIp = ip;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback is kept in a field and read by sendLogs; uploads are serialised so each send
     * reports to the listener passed with it.
     */
    public synchronized void upload(List<TrackRecord> logs, LogUploader.UploadCallback listener) {
        this.listener = listener;
        // publicIp is read at call time, so an upload made before the lookup finishes is sent with
        // the placeholder.
        sendLogs(publicIp, logs);
    }

    @Override
    public boolean uploadSync(List<TrackRecord> logs) {

        // ConditionVariable that also carries the outcome; isSuccess stays false unless onSuccess
        // runs.
        class UploadResult extends ConditionVariable {
            public boolean isSuccess;

            UploadResult() {
                isSuccess = false;
            }
        }

        final UploadResult uploadResult = new UploadResult();
        upload(logs, new LogUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                uploadResult.isSuccess = true;
                uploadResult.open();
            }

            @Override
            public void onFailure() {
                uploadResult.isSuccess = false;
                uploadResult.open();
            }
        });
        // Waits at most 1000 * 30 = 30000 ms; if no callback opens the condition in that time, the
        // initial false is returned.
        uploadResult.block(1000 * 30);
        return uploadResult.isSuccess;
    }

    /**
     * Asks the token manager to refresh and then rebuilds right away; the refresh listener from
     * init also calls createClient when it fires.
     */
    public final void resetClient() {
        SlsTokenManager.getInstance().refresh(appContext);
        createClient();

    }

    /**
     * Builds a client only when both the secret and the endpoint are non-empty; otherwise client
     * stays null. An exception is reported as a track event with code 1004 and leaves client null,
     * because it is assigned only at the end.
     */
    public final void createClient() {
        try {
            client = null;
            if (!TextUtils.isEmpty(SlsTokenManager.getInstance().getAccessKeySecret()) && !TextUtils.isEmpty(SlsTokenManager.getInstance().getEndPoint())) {
                accessKeyId = SlsTokenManager.getInstance().getAccessKeyId();
                accessKeySecret = SlsTokenManager.getInstance().getAccessKeySecret();
                securityToken = SlsTokenManager.getInstance().getSecurityToken();
                endpoint = SlsTokenManager.getInstance().getEndPoint();
                SlsTokenManager.LogStore tenantInfo = SlsTokenManager.getInstance().getLogStore(tenantKey);
                if (tenantInfo != null) {
                    logStore = tenantInfo.store;
                    project = tenantInfo.project;
                }
                // The key ID, secret and security token copied above go into an STS credential
                // provider, which the client is built with.
                StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                ClientConfiguration conf = new ClientConfiguration();
                conf.a(15 * 1000);
                conf.d(15 * 1000);
                conf.b(5);
                conf.c(2);
                conf.a(false);
                conf.a(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
                client = new LOGClient(appContext.getApplicationContext(), endpoint, credentialProvider, conf);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackEvents2.trackEventUnsampled(
                    "tracklog",
                    "track_network",
                    1004,
                    0,
                    "slsstore create client get exception",

                    ExceptionFormatter.format(e));
        }
    }

    public final void sendLogs(@Nullable String ip, List<TrackRecord> logs) {
        // Captured locally so that the asynchronous callbacks report to the listener in effect
        // when this send began, even if a later upload replaces the field.
        final LogUploader.UploadCallback listener = this.listener;
        // A missing client is rebuilt directly when credentials are present; otherwise the
        // credentials are refreshed first through resetClient.
        if (this.client == null) {
            if (!TextUtils.isEmpty(SlsTokenManager.getInstance().getAccessKeySecret()) && !TextUtils.isEmpty(SlsTokenManager.getInstance().getEndPoint())) {
                createClient();
            } else {
                resetClient();
            }
            // If no client could be built, the send ends here with onFailure and nothing is
            // posted.
            if (this.client == null) {
                if (null != this.listener) {
                    this.listener.onFailure();
                }
                return;
            }
        }
        // The IP, or this placeholder, labels the log group together with the fixed group name.
        if (TextUtils.isEmpty(ip)) {
            ip = " no ip ";
        }
        LogGroup logGroup = new LogGroup("atm_log", ip);
        // Each record becomes one log with device values from DeviceInfo and values from its own
        // fields under fixed keys; an empty list still posts a group with no logs.
        for (TrackRecord r : logs) {
            // create a log
            Log log = new Log();

            DeviceInfo di = DeviceInfo.getInstance();
            log.PutContent("appname", di.getChannel());
            log.PutContent("timestamp",  String.valueOf(r.timestamp));
            log.PutContent("pid", r.ext2);
            log.PutContent("tid", r.ext3);
            log.PutContent("devicesn", di.getCachedId());
            log.PutContent("devicemodel",di.getImei());
            log.PutContent("utdid", di.getImsi());
            log.PutContent("traceid", r.content);
            log.PutContent("os", di.getOaid());
            log.PutContent("osversion", di.getAndroidId());
            log.PutContent("romversion", di.getSerialNumber());
            log.PutContent("appname", di.getChannel());
            log.PutContent("appversion", di.getDeviceModel());
            log.PutContent("jsversion", di.getAppKey());
            log.PutContent("bizcode", di.getPackageName());
            //内容字段
            log.PutContent("storeid", r.osVersion);
            log.PutContent("userid", r.networkType);
            log.PutContent("type", r.extra);
            log.PutContent("module", r.tag);
            log.PutContent("subpoint", r.sessionId);
            log.PutContent("eventid", r.eventName);
            log.PutContent("flowname", r.pageName);
            log.PutContent("flowid", r.userId);
            log.PutContent("result", r.deviceId);
            log.PutContent("perf", r.appVersion);
            log.PutContent("level", r.ext1);

            // Extra fields are added under 1-based keys: fields {"a","b"} gives arg1="a" and
            // arg2="b"; a null array adds nothing.
            if (null != r.fields) {
                int i = 0;
                while (i < r.fields.length) {
                    String argKey = "arg" + String.valueOf(i + 1);
                    String argVal = r.fields[i];
                    log.PutContent(argKey, argVal);
                    i++;
                }
            }

            logGroup.PutLog(log);
        }
        // The request goes to the project and logStore set by createClient, and its callbacks
        // report to the listener captured above.
        try {
            // 创建PostLogRequest对象
            // project-name, logstore-name, log group
            PostLogRequest request = new PostLogRequest(this.project, this.logStore, logGroup);

            // 发送请求
            this.client.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {

                        @Override
                        public void onSuccess(PostLogRequest request, PostLogResult result) {
                            if (null != listener) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(PostLogRequest request,
                                      LogException exception) {
                            // Records the failure with code 1002; when there is no exception, the
                            // message becomes "null" and the code and status become empty strings.
                            TrackEvents2.trackEventUnsampled(
                                    "tracklog",
                                    "track_network",
                                    1002,
                                    0,
                                    new String[]{"post log to slsstore fail",
                                            exception != null ? exception.getErrorMessage() : "null",
                                            exception != null ? exception.getErrorCode() : "",
                                            exception != null ? String.valueOf(exception.responseCode) : ""});
                            // A 401 status, or the error code Unauthorized or InvalidAccessKeyId,
                            // triggers resetClient so the next send uses refreshed credentials;
                            // any other error only reports failure.
                            if (exception != null) {
                                if (exception.responseCode == 401) {
                                    resetClient();
                                } else if (exception.getErrorCode().equals("Unauthorized")) {
                                    resetClient();
                                } else if (exception.getErrorCode().equals("InvalidAccessKeyId")) {
                                    resetClient();
                                }
                                getTag();
                                String message = "post log err: " + exception.getErrorCode();

                            }
                            if (null != listener) {
                                listener.onFailure();
                            }
                        }
                    }

            );
        } catch (Exception e) {
            // Errors thrown while building or posting the request are tracked under code 1002 and
            // reported as failure to the current listener field.
            e.printStackTrace();
            TrackEvents2.trackEventUnsampled(
                    "tracklog",
                    "track_network",
                    1002,
                    0,
                    "post log to slsstore get exception",

                    ExceptionFormatter.format(e));
            if (null != this.listener) {
                this.listener.onFailure();
            }
        }
    }
}
