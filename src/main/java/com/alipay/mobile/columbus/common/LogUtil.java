/*
 * Routes logging through the CustomLogUtil held by ColumbusService, prefixing each tag with
 * "[Questionnaire]" and dropping the message when no logger is set. Behaviour events also go to
 * the server. logBehavor hands ConcurrentResolver a task that fills a ReportSdkBehaviorRequestPB
 * from AppDataProvider, ConfigService and the top activity, then sends it through the RpcResolver
 * proxy.
 */
package com.alipay.mobile.columbus.common;

import android.app.Activity;

import com.alipay.antuxsys.mobilerpc.QuestionnaireSdkFacade;
import com.alipay.antuxsys.mobilerpc.request.sdk.ReportSdkBehaviorRequestPB;
import com.alipay.mobile.columbus.AppDataProvider;
import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.config.ConfigService;
import com.alipay.mobile.columbus.util.CustomLogUtil;

public class LogUtil {
    public static final String TAG = "[Questionnaire]";

    public static void info(String tag, String msg) {
        CustomLogUtil customLogUtil = ColumbusService.getInstance().getCustomLogUtil();
        if (customLogUtil != null) {
            // The tag becomes, for example, "[Questionnaire]ConfigResolver".
            customLogUtil.info(TAG + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        CustomLogUtil customLogUtil = ColumbusService.getInstance().getCustomLogUtil();
        if (customLogUtil != null) {
            customLogUtil.warn(TAG + tag, msg);
        }
    }

    public static void warn(String tag, Throwable tr) {
        CustomLogUtil customLogUtil = ColumbusService.getInstance().getCustomLogUtil();
        if (customLogUtil != null) {
            customLogUtil.warn(TAG + tag, tr);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        CustomLogUtil customLogUtil = ColumbusService.getInstance().getCustomLogUtil();
        if (customLogUtil != null) {
            customLogUtil.warn(TAG + tag, msg, tr);
        }
    }

    public static void logBehavor(String behavorId, String pageId, String uuid) {
        // The three-argument form first hands the server report to the five-argument overload,
        // with null element id and extra info, then logs locally.
        logBehavor(behavorId, pageId, uuid, null, null);
        CustomLogUtil customLogUtil = ColumbusService.getInstance().getCustomLogUtil();
        if (customLogUtil != null) {
            customLogUtil.logBehavor(behavorId, pageId, uuid);
        }
    }

    public static void logBehavor(final String behavorId, final String pageId, final String uuid,
                                  final String element_id, final String extInfo) {
        ConcurrentResolver.execute(0, new Runnable() {
            @Override
            public void run() {
                try {
                    AppDataProvider appDataProvider = ColumbusService.getInstance()
                            .getAppDataProvider();

                    ReportSdkBehaviorRequestPB requestPB = new ReportSdkBehaviorRequestPB();
                    requestPB.sdkVersion = "1.0.1";
                    requestPB
                            .appVersion = appDataProvider == null ? "" : appDataProvider.getProductVersion();
                    // A missing AppDataProvider gives empty app version, device id and user id
                    // instead of failing.
                    requestPB
                            .deviceId = appDataProvider == null ? "" : appDataProvider.getUtdid();
                    requestPB.platform = "android";
                    requestPB
                            .userId = appDataProvider == null ? "" : appDataProvider.getCurrentUserId();

                    requestPB.uuid = uuid;
                    requestPB.collectionUuid = ConfigService.getInstance().getCollectionUuid(uuid);
                    Activity topActivity = CommonResolver.getTopActivity();
                    // The page id comes from the top activity's class name, or "" when
                    // CommonResolver has no activity.
                    requestPB.pageId = topActivity == null ? "" : topActivity.getClass().getName();
                    requestPB.behavior = behavorId;

                    // If RpcResolver returns a null proxy, this call throws and the catch below
                    // turns it into a warning.
                    RpcResolver.getRpcProxy(QuestionnaireSdkFacade.class)
                            .reportSdkBehavior(requestPB);
                } catch (Exception e) {

                    // The warning itself needs the CustomLogUtil, so with no logger set a failed
                    // report leaves no trace.
                    warn(TAG, e);
                }
            }
        });
    }
}
