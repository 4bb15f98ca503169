/*
 * Static front for AppMonitor alarm, counter and stat reporting. Each method calls checkInit and
 * returns at once when sAppMonitornable is false. Otherwise it commits through AppMonitor and then
 * logs the same values via WxLog. Any Throwable from the commit or the log is swallowed, so
 * callers need no try/catch, and a commit that throws is never logged.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 * @Description Appmonitor监控可调用此统一接口
 */
public class AppMonitorWrapper {

    public static final String APPMONITOR_TAG = "APPMONITOR_TAG";

    /**
     * Module name constant for callers; the methods here always take the module as an argument.
     */
    public static final String DEFAULT_MODULE = "IM_BC";

    /**
     * Named monitor points for callers to pass as the monitorPoint argument.
     */
    public interface Point {

        String OFFLINE_MSG = "OfflineMsg";
        String CLOUD_MSG = "CloudMsg";
        String SERVER_API = "ServerAPI";
        String HTTP_REQUEST = "HttpRequest";
        String LOGIN = "Login";
        String UPLOAD = "upload";
    }

    public static boolean isInited;

    /**
     * Only sets isInited on the first call. It is synchronized, so concurrent first calls set the
     * flag once. Nothing else is initialised here.
     */
    public static synchronized void checkInit() {
        if (isInited) {
            return;
        }
        isInited = true;
    }

    /**
     * Global switch: when false, every commit method below returns before reaching AppMonitor.
     */
    public static boolean sAppMonitornable = true;
    public static boolean sNeedAppmonitor = true;

    /***********公共接口***************/

    /********
     * Alarm 无参数
     ********/

    /********
     *
     * @param module:
     *            需要注册 appmonitor 注册的时候去注册下阿
     * @param monitorPoint
     *            在一个模块中的细分注先去注册下
     * @param errorCode
     * @param errorString
     * @描述 When scene requires a binary success rate, and the values are success or failure, it is called alarm.
     * @出错处理：内部可吃可捕获，不用加try catch
     */
    public static void alarmCommitFail(String module, String monitorPoint, String errorCode, String errorString) {
        checkInit();
        if (!sAppMonitornable) {
            return;
        }
        try {
            AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorString);
            // The log line comes after the commit, so it appears only when commitFail did not
            // throw. Failures are logged at error level and successes at info level.
            WxLog.e(APPMONITOR_TAG, "alarm fail " + "\nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\nerrorCode:"
                    + errorCode + "\nerrorString:" + errorString);
        } catch (Throwable e) {
        }

    }

    public static void alarmCommitSuccess(String module, String monitorPoint) {
        checkInit();
        if (!sAppMonitornable) {
            return;
        }
        try {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint);
            WxLog.i(APPMONITOR_TAG, "alarm success " + "\nmodule:" + module + "\nmonitorPoint:" + monitorPoint);
        } catch (Throwable e) {
        }
    }

    /************
     * Alarm有参数
     ************/

    /********
     *
     * @param module
     *            需要注册 appmonitor 注册的时候去注册下阿
     * @param monitorPoint
     *            在一个模块中的细分注先去注册下
     * @param arg
     *            扩展信息，跟具体业务相关
     * @param errorCode
     * @param errorString
     */

    public static void alarmCommitFail(String module, String monitorPoint, String arg, String errorCode, String errorString) {
        checkInit();
        if (!sAppMonitornable) {
            return;
        }
        try {
            // Same as the four-argument version, but the business-specific arg is passed to
            // AppMonitor and appended to the log.
            AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorString);
            WxLog.e(APPMONITOR_TAG, "alarm fail " + "\nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\nerrorCode:"
                    + errorCode + "\nerrorString:" + errorString + "\narg:" + arg);
        } catch (Throwable e) {
        }

    }

    public static void alarmCommitSuccess(String module, String monitorPoint, String arg) {
        checkInit();
        if (!sAppMonitornable) {
            return;
        }
        try {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
            WxLog.i(APPMONITOR_TAG, "alarm success " + "\nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\narg:" + arg);
        } catch (Throwable e) {
        }
    }

    /**********
     * counter
     **********/

    /*******
     * 
     * @param module
     *            需要注册 appmonitor 注册的时候去注册下阿
     * @param monitorPoint
     *            在一个模块中的细分注先去注册下
     * @param value
     * @描述 Functions that do not require statistics
     */
    public static void counterCommit(String module, String monitorPoint, double value) {

        checkInit();
        if (!sAppMonitornable) {
            return;
        }
        try {
            AppMonitor.Counter.commit(module, monitorPoint, value);
            WxLog.i(APPMONITOR_TAG, "counter " + "\nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\nvalue:" + value);
        } catch (Throwable e) {
        }

    }

    public static void counterCommit(String module, String monitorPoint, String arg, double value) {

        checkInit();
        if (!sAppMonitornable) {
            return;
        }
        try {
            // Counter with an extra argument; the value is passed through unchanged and also shown
            // in the log.
            AppMonitor.Counter.commit(module, monitorPoint, arg, value);
            WxLog.i(APPMONITOR_TAG, "counter " + "\nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\nvalue:" + value
                    + "\narg:" + arg);
        } catch (Throwable e) {
        }
    }


    /********
     * Stat
     ********/

    public static void statCommit(String module, String monitorPoint, String[] dimensionKeys, String[] dimensionValues,
                                  String[] measureKeys, String[] measureValues) {
        checkInit();
        if (!sAppMonitornable) {
            return;
        }
        try {
            // Dimension and measure keys and values are parallel arrays paired by index; formatKV
            // is used only to build the log text.
            AppMonitor.Stat.commit(module, monitorPoint, dimensionKeys, dimensionValues, measureKeys, measureValues);
            WxLog.i(APPMONITOR_TAG, "stat " + "\nmodule:" + module + "\nmonitorPoint:" + monitorPoint + "\ndimension:"
                    + formatKV(dimensionKeys, dimensionValues) + "\nmeasure:" + formatKV(measureKeys, measureValues));
        } catch (Throwable e) {
        }

    }

    /**
     * Joins the pairs as "key:value," up to the length of the shorter array and drops any extras.
     * Example: k={"a","b","c"} and v={"1","2"} give "a:1,b:2,". A null array throws, which
     * statCommit swallows.
     */
    public static String formatKV(String[] k, String[] v) {
        StringBuffer buffer = new StringBuffer();
        int len = k.length > v.length ? v.length : k.length;
        for (int i = 0; i < len; i++) {
            buffer.append(k[i]);
            buffer.append(":");
            buffer.append(v[i]);
            buffer.append(",");
        }
        return buffer.toString();
    }


}
