/*
 * Reports the outcome of a message send to the monitor adapter under "messageSendByType", then
 * hands control to the base callback. Success goes through commitSuccess and errors through
 * commitFail, while data is forwarded straight to the original callback.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool;

import android.util.Log;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;

public class SendMessageMonitorCallBack<T> extends MonitorCallback<T> {
    public String TAG = "SendMessageMonitorCallBack";
    /**
     * 构造函数
     *
     * @param identifier
     * @param apiName
     * @param apiVersion
     * @param reqParam
     * @param callback
     */
    public SendMessageMonitorCallBack(String identifier, String apiName, String apiVersion, Object reqParam, DataCallback callback) {
        super(identifier,apiName, apiVersion, reqParam, callback);
    }



    @Override
    public void onComplete() {
        try{
            // Only a non-empty list whose first element is a SendMessageModel is reported, and the
            // dimension comes from that first model alone. For example, msgType 101 with
            // mChannelType "c" gives "101#c".
            if(reqParam instanceof List<?>){
                List<?> array = (List<?>)reqParam;
                if(array.size() > 0 && array.get(0) instanceof SendMessageModel){
                    SendMessageModel model = (SendMessageModel)array.get(0);
                    ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE,"messageSendByType",model.getMsgType() + "#" + mChannelType);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            MessageLog.e(TAG, "" + Log.getStackTraceString(e));
        }
        super.onComplete();
    }

    /**
     * Data is passed on only when originalCallback is non-null, with no monitoring and no call to
     * super.onData.
     */
    @Override
    public void onData(T data) {
        if(originalCallback != null){
            originalCallback.onData(data);
        }
    }

    /**
     * This mirrors onComplete, but reports a failure carrying the error code and info before
     * delegating to super.onError.
     */
    @Override
    public void onError(String code, String info, Object reserve) {
        try{
            if(reqParam instanceof List<?>){
                List<?> array = (List<?>)reqParam;
                if(array.size() > 0 && array.get(0) instanceof SendMessageModel){
                    SendMessageModel model = (SendMessageModel)array.get(0);
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE,"messageSendByType",model.getMsgType() + "#" + mChannelType, code, info);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            MessageLog.e(TAG, "" + Log.getStackTraceString(e));
        }
        super.onError(code, info, reserve);
    }


}
