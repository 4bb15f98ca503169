/*
 * Computes a message's summary text from the summary extension points registered for the account
 * and bizType, trying them in registration order.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import android.util.Log;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IMessageSummaryOpenPoint;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Iterator;
import java.util.List;

/**
 * 依次询问已注册的消息摘要开放点，第一个非空的摘要即为结果
 */
public class MessageSummaryOpenPointHelper {

    public static final String TAG = "MessageSummaryOpenPointHelper";

    /**
     * Returns an empty string when no point is registered, or when every point tried answers
     * empty, null or with an exception.
     */
    public static String getMessageSummaryByOpenPoint(String identifier, String bizType, Message message) {
        List<IBaseSdkPoint> iBaseSdkPointList = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, bizType, IMessageSummaryOpenPoint.class);
        String messageSummary = "";
        if (iBaseSdkPointList != null && iBaseSdkPointList.size() != 0) {
            for (IBaseSdkPoint baseSdkPoint : iBaseSdkPointList) {
                IMessageSummaryOpenPoint iMessageSummaryOpenPoint = (IMessageSummaryOpenPoint) baseSdkPoint;
                try {
                    messageSummary = iMessageSummaryOpenPoint.calculateMsgSummary(message);
                } catch (Throwable throwable) {
                    if (Env.isDebug()){
                        throw new RuntimeException(throwable);
                    }
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
                if (!TextUtils.isEmpty(messageSummary)){
                    break;
                }
            }
        }
        // A null answer from the last point tried is turned into an empty string.
        return messageSummary == null ? "" : messageSummary;
    }
}
