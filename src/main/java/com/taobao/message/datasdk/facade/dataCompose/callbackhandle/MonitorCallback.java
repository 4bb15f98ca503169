/*
 * Wraps a DataCallback to record monitoring for an API call. onComplete commits a success; onError
 * logs, commits a failure and sends an SLS error report; onData runs a size check on the returned
 * data. Each event is also forwarded to the original callback when one is given, and for errors
 * and data this happens before the report or the check.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Arrays;

public class MonitorCallback<T> implements DataCallback<T>{

    public static String MODULE = "MessagePlatform";
    public static String TAG = "MonitorCallback";

    public final String monitorPoint;
    public final String monitorAPI;
    public final String orginalAPIName;
    public final DataCallback<T> originalCallback;

    public Object reqParam;
    public String stackTrace;
    public String mChannelType ;

    public CallbackSizeCheckStrategy<T> sizeCheckStrategy = new CallbackSizeCheckStrategy<>();


    public MonitorCallback(String channelType,String monitorPoint, String monitorAPI, DataCallback<T> originalCallback){

        this.monitorPoint = monitorPoint;
        // monitorAPI carries the channel as a suffix, e.g. API "getX" on channel "c" becomes
        // "getX#c"; orginalAPIName keeps the bare name for SLS module matching.
        this.monitorAPI = monitorAPI + "#" + channelType;
        this.originalCallback = originalCallback;
        this.mChannelType = channelType;
        this.orginalAPIName = monitorAPI;
    }

    public MonitorCallback(String channelType,String monitorPoint, String monitorAPI, Object reqParam, DataCallback<T> originalCallback){
        this.monitorPoint = monitorPoint;
        this.monitorAPI = monitorAPI + "#" + channelType;
        this.originalCallback = originalCallback;
        this.reqParam = reqParam;
        if(Env.isDebug()){
            // The call stack is captured only here and only in debug builds, so onError otherwise
            // logs a null stackTrace.
            stackTrace = Arrays.toString(Thread.currentThread().getStackTrace());
        }
        this.mChannelType = channelType;
        this.orginalAPIName = monitorAPI;
    }

    @Override
    public void onComplete() {
        ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE,
                monitorPoint,monitorAPI);
        if(originalCallback!=null){
            originalCallback.onComplete();
        }
    }

    @Override
    public void onError(String errorCode, String msg,Object obj) {
        MessageLog.e(TAG,monitorAPI+" : "+errorCode+" "+msg+" "+obj+"; "+"stackTrace = "+stackTrace);
        ConfigManager
                .getInstance()
                .getMonitorAdapter()
                .commitFail(MODULE,
                        monitorPoint,monitorAPI,errorCode,msg);
        if(originalCallback!=null){
            originalCallback.onError(errorCode,msg,obj);
        }
        // The SLS report carries msg when present and falls back to errorCode; a report is
        // produced only when obj is a ResultCode.
        if (TextUtils.isEmpty(msg)) {
            MessageSlSReportHelper.messageAPISlsReport(mChannelType , orginalAPIName , obj, errorCode);
        } else {
            MessageSlSReportHelper.messageAPISlsReport(mChannelType , orginalAPIName , obj, msg);
        }
    }

    @Override
    public void onData(T data) {
        if(originalCallback!=null){
            originalCallback.onData(data);
        }
        // reqParam stays null when the first constructor was used.
        sizeCheckStrategy.check(reqParam,data,monitorAPI,monitorPoint);
    }

}
