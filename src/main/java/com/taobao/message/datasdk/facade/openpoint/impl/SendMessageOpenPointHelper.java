package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendBeforeCallback;
import com.taobao.message.datasdk.facade.openpoint.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.OpenPointCallBack;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;
import java.util.Map;

/**
 * Runs the send open points of a channel in their registration order: before sending, each may
 * change the messages (a point that returns true hands them on through its callback, possibly
 * later); after sending, each sees the progress.
 */
public class SendMessageOpenPointHelper {

    public static final String TAG = "SendMessageOpenPointHelper";

    public static void dealSendMessageBeforeAction(String identifier, String channelType, List<SendMessageModel> list,
                                                   Map<String, Object> ext, IMsgSendBeforeCallback callback) {
        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, channelType,
                ISendMessageOpenSdkPoint.class);
        runBefore(points, 0, list, ext, callback);
    }

    private static void runBefore(final List<IBaseSdkPoint> points, final int index, List<SendMessageModel> list,
                                  final Map<String, Object> ext, final IMsgSendBeforeCallback callback) {
        if (points == null || index >= points.size()) {
            callback.onResult(list, ext);
            return;
        }
        ISendMessageOpenSdkPoint point = (ISendMessageOpenSdkPoint) points.get(index);
        boolean handled = false;
        try {
            handled = point.onMsgSendBefore(list, new OpenPointCallBack<List<SendMessageModel>>() {
                @Override
                public void onCallBackData(List<SendMessageModel> data) {
                    runBefore(points, index + 1, data, ext, callback);
                }
            });
        } catch (Throwable e) {
            MessageLog.e(TAG, "onMsgSendBefore " + e);
        }
        if (!handled) {
            runBefore(points, index + 1, list, ext, callback);
        }
    }

    public static void dealSendMessageAfterAction(String identifier, String channelType, List<SendMessageProgress> list) {
        List<IBaseSdkPoint> points = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, channelType,
                ISendMessageOpenSdkPoint.class);
        if (points == null) {
            return;
        }
        for (IBaseSdkPoint point : points) {
            try {
                ((ISendMessageOpenSdkPoint) point).onMsgSendAfter(list, new OpenPointCallBack<List<SendMessageProgress>>() {
                    @Override
                    public void onCallBackData(List<SendMessageProgress> data) {
                    }
                });
            } catch (Throwable e) {
                MessageLog.e(TAG, "onMsgSendAfter " + e);
            }
        }
    }
}
