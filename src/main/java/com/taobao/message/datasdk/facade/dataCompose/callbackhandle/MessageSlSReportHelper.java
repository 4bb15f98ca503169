/*
 * Builds monitor error reports for message API failures, login issues and size checks, and hands
 * them to the configured MonitorProvider. Each public report method first calls checkDownGrade,
 * which reads a downgrade config value, and returns early when reporting is switched off. API
 * reports derive a module name from substrings of the API name plus the channel. Their message
 * depends on the error code. slsReport does the delivery and catches exceptions so they do not
 * reach callers.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

public class MessageSlSReportHelper {
    public static final String TAG = "MessageSlSReportHelper";
    public static final String ORANGE_KEY = "messageSlsReport";
    public static final String MODULE_LOGIN = "bc_login";
    public static final String MODULE_CHECK_SIZE = "message_api_data_check_size";
    public static final String MODULE_MESSAGE = "Message";
    public static final String MODULE_CONVERSATION = "Conversation";
    public static final String MODULE_GROUP = "Group";
    public static final String MODULE_GROUP_MEMBER = "GroupMember";
    public static final String MODULE_PROFILE = "Profile";
    public static final String MODULE_RELATION = "Relation";

    public static final String SEPARATOR = "_";

    /**
     * Checks run in order and the first match wins, so "GroupMember" is tested before "Group",
     * which it contains. Example: apiName "listGroupMembers" with cdp "c" gives "GroupMember_c".
     * An empty string is returned when nothing matches.
     */
    public static String getModuleName(String cdp , String apiName) {
        String tempModuleName = "";
        if (apiName.contains(MODULE_MESSAGE)) {
            tempModuleName = MODULE_MESSAGE + SEPARATOR + cdp;
        } else if (apiName.contains(MODULE_CONVERSATION) || TextUtils.equals(apiName,"updateInputStatusByCcode")) {
            // updateInputStatusByCcode contains none of the module words, so it is matched by
            // exact name to reach the conversation module.
            tempModuleName = MODULE_CONVERSATION + SEPARATOR + cdp;
        } else if (apiName.contains(MODULE_GROUP_MEMBER)) {
            tempModuleName = MODULE_GROUP_MEMBER + SEPARATOR + cdp;
        } else if (apiName.contains(MODULE_GROUP)) {
            tempModuleName = MODULE_GROUP + SEPARATOR + cdp;
        } else if (apiName.contains(MODULE_PROFILE)) {
            tempModuleName = MODULE_PROFILE + SEPARATOR + cdp;
        } else if (apiName.contains(MODULE_RELATION)) {
            tempModuleName = MODULE_RELATION + SEPARATOR + cdp;
        }
        return tempModuleName;
    }

    public static boolean checkDownGrade() {
        boolean isDownGrade = false;
        String downGradeVal = ConfigCenterManager.getDownGradeConfig(ORANGE_KEY, "0");
        // Only the exact value "1" turns reporting off; the default "0" or any other value leaves
        // it on.
        if (TextUtils.equals(downGradeVal, "1")) {
            MessageLog.e(TAG, ORANGE_KEY + " is downGrade ");
            isDownGrade = true;
        }
        return isDownGrade;
    }

    public static void messageAPISlsReport(String cdp, String apiName, Object result, String resultError) {
        if (checkDownGrade()) {
            return;
        }
        // A result that is not a ResultCode is logged and not reported.
        if(!(result instanceof ResultCode)){
            MessageLog.e(TAG, result);
            return;
        }
        ResultCode resultCode = (ResultCode) result;
        String errorCode = "" + (resultCode.errorCode);
        // apiName is checked before getModuleName, which calls contains on it; debug builds throw
        // here to surface the bad call.
        if (TextUtils.isEmpty(apiName)) {
            if(Env.isDebug()){throw new RuntimeException("messageAPISlsReport apiName is null");}
            return;
        }
        String moduleName = getModuleName(cdp, apiName);
        // An API name that matches no module is rejected the same way: thrown in debug builds,
        // dropped otherwise.
        if(TextUtils.isEmpty(moduleName)){
            if(Env.isDebug()){throw new RuntimeException(" messageAPISlsReport is error（@张三）" + apiName + " ");}
            return;
        }
        MonitorErrorParam monitorErrorParam;
        // For error code "6" the report message is the ResultCode's own toString rather than the
        // caller's resultError text.
        if (TextUtils.equals(errorCode, "6")) {
            monitorErrorParam = new MonitorErrorParam.Builder(moduleName,
                    apiName, errorCode, result.toString()).build();

        } else {
            monitorErrorParam = new MonitorErrorParam.Builder(moduleName,
                    apiName, errorCode, resultError).build();
        }

        slsReport(monitorErrorParam);
    }

    public static void loginSlsReport(String code, String reason, String param) {
        if (checkDownGrade()) {
            return;
        }
        // Login reports use the fixed login module, with param in the API slot, code as the error
        // code and reason as the message.
        MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(MODULE_LOGIN, param, code, reason).build();
        slsReport(monitorErrorParam);
    }


    public static void checkSizeSlsReport(String code, String reason, String param) {
        if (checkDownGrade()) {
            return;
        }
        MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(MODULE_CHECK_SIZE, param, code, reason).build();
        slsReport(monitorErrorParam);
    }

    public static void slsReport(MonitorErrorParam errorParam) {
        try {
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                monitorProvider.monitorError(errorParam);
            } else {
                // In debug builds this exception is caught by the catch below and logged with its
                // stack trace, so the log line after it runs only in other builds.
                if(Env.isDebug()){throw new RuntimeException("messageAPISlsReport MonitorProvider is null");}
                MessageLog.e(TAG, "messageAPISlsReport MonitorProvider is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "messageAPISlsReport error :" + Log.getStackTraceString(e));
        }
    }

}
