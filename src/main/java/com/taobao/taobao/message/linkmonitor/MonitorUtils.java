/*
 * Sends error reports to the monitor adapter held by ConfigManager unless the config center marks
 * the event as downgraded. Each of the two field-based overloads checks the downgrade flag, builds
 * a MonitorErrorParam and passes it to the third overload. The third overload does the delivery
 * and swallows any exception.
 */
package com.taobao.taobao.message.linkmonitor;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.Map;

public class MonitorUtils {
    public static final String TAG = "MonitorUtils";

    //事件分隔符
    public static final String SEPARATOR = "_";


    public static void slsReport(String linkName, String channelName,
                                 String userId, String pointName, String errorCode, String errorInfo, Map<String, Object> exts) {
        // The downgrade check uses the bare linkName, before any channel suffix is added.
        if(checkDownGrade(linkName)){
            return;
        }

        if(!TextUtils.isEmpty(channelName)){
            // For example, link "sync" with channel "im" is reported as "sync_im"; an empty
            // channel leaves the name unchanged.
            linkName = linkName + SEPARATOR + channelName;
        }
        MonitorErrorParam errorParam = new MonitorErrorParam.Builder(linkName, pointName, errorCode, errorInfo)
                .userId(userId).extInfo(exts).build();
        slsReport(errorParam);
    }

    /**
     * This overload has no channel argument, so the event name is used exactly as given, both for
     * the downgrade check and in the report.
     */
    public static void slsReport(String eventName, String pointName,
                                 String userId, String bizErrorCode, String bizErrorMsg, Map<String, Object> exts) {

        if(checkDownGrade(eventName)){
            return ;
        }

        MonitorErrorParam errorParam = new MonitorErrorParam.Builder(eventName, pointName, bizErrorCode, bizErrorMsg)
                .userId(userId).extInfo(exts).build();
        slsReport(errorParam);
    }

    public static void slsReport(MonitorErrorParam errorParam) {
        try {
            MonitorProvider adapter = ConfigManager.getInstance().getMonitorAdapter();
            if (adapter != null) {
                adapter.monitorError(errorParam);
            } else {
                // The RuntimeException thrown in debug builds is caught by the catch below, so it
                // is printed and logged rather than propagated to the caller.
                if (Env.isDebug()) {
                    throw new RuntimeException("messageAPISlsReport MonitorProvider is null");
                } else {
                    MessageLog.e(TAG, "messageAPISlsReport MonitorProvider is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "messageAPISlsReport error :" + Log.getStackTraceString(e));
        }
    }

    /**
     * 读取配置中心降级配置
     */
    public static boolean  checkDownGrade(String identifier){
        // The default is "0", and only the exact value "1" suppresses a report; any other value
        // lets it through.
        String sourceId = ConfigCenterManager.getDownGradeConfig(identifier, "0");

        if(TextUtils.equals("1",sourceId)){
            MessageLog.e(TAG,"messageSlsReport is downGrade ");
            return true;
        }
        return false;
    }
}
