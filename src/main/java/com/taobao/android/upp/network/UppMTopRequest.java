/*
 * Sends one MTOP request built from UPPRequestParams and relays its outcome to a caller-supplied
 * callback. execute stores the callback, builds a RemoteBusiness with the BehaviX TTID, registers
 * the inner listener, starts the request expecting an UppConfigContentResponse, and then calls
 * start. Replies reach the listener, whose process method calls success or error on the stored
 * callback. Each reply is afterwards tracked with the request type and publish id. System errors
 * take the same path as ordinary errors, and cancelTask cancels the request only once execute has
 * built it.
 */
package com.taobao.android.upp.network;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.network.RequestTrack;
import com.taobao.android.behavix.BehaviX;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * upp配置内容请求
 */
public class UppMTopRequest {
    public static final String TAG = "UppMTopRequest";

    public UppMTopRequestCallback requestCallback;
    public RemoteBusiness remoteBusiness;
    public AwesomeMtopListener listener = new AwesomeMtopListener();

    public UPPRequestParams uPPRequestParams;

    public UppMTopRequest(UPPRequestParams uPPRequestParams) {
        this.uPPRequestParams = uPPRequestParams;
    }

    /**
     * Returns null when there are no params; otherwise returns a two-key map attached to the
     * tracking commit.
     */
    private JSONObject getOtherInfo(UPPRequestParams uPPRequestParams) {
        if (uPPRequestParams == null) {
            return null;
        }
        JSONObject stats = new JSONObject();
        stats.put("requestType", uPPRequestParams.requestType);
        stats.put("publishId", uPPRequestParams.publishId);
        return stats;
    }

    private void requestTrack(MtopResponse response) {
        RequestTrack.commitState(response, getOtherInfo(uPPRequestParams));
    }

    /**
     * 取消task
     */
    public void cancelTask() {
        // remoteBusiness stays null until execute runs, so a cancel before then does nothing.
        if (remoteBusiness != null) {
            remoteBusiness.cancelRequest();
        }
    }

    /**
     * 执行任务
     */
    public void execute(UppMTopRequestCallback callback) {
        // The listener reads this field rather than a parameter, so it must be set before the
        // request starts.
        this.requestCallback = callback;
        TLog.logd(TAG, "execute");
        remoteBusiness = RemoteBusiness.build(uPPRequestParams, BehaviX.getTTID());
        remoteBusiness.registerListener(listener).startRequest(UppConfigContentResponse.class);

        if (callback != null) {
            callback.start();
        }

    }

    public class AwesomeMtopListener implements IRemoteBaseListener {

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo mtopBaseOutDo,
                              Object obj) {
            // The cast relies on startRequest having been given UppConfigContentResponse.class.
            UppConfigContentResponse uppConfigContentResponse = (UppConfigContentResponse)mtopBaseOutDo;

            process(true, uppConfigContentResponse.getData(), mtopResponse, obj);
            requestTrack(mtopResponse);
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object obj) {
            process(false, null, mtopResponse, obj);
            requestTrack(mtopResponse);
        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object obj) {
            // Delegating makes system failures report to the callback and get tracked exactly like
            // business errors.
            onError(requestType, mtopResponse, obj);
        }

        public void process(boolean success, PlanConfigContent result, MtopResponse response, Object o) {
            if (success) {
                if (requestCallback != null) {
                    requestCallback.success(result);
                }
            } else {
                // The error callback needs the response for its code and message, so a null
                // response means the callback hears nothing.
                if (response != null && requestCallback != null) {
                    requestCallback.error(response.getRetCode(), response.getRetMsg());
                }
            }
            // Logged on both paths whenever a response exists, after the callback has run.
            if (response != null) {
                TLog.logd(TAG + ".process", response.getRetCode() + "," + response.getApi());
            }
        }
    }

    public interface UppMTopRequestCallback {
        void start();

        void error(String errorCode, String errorMsg);

        void success(PlanConfigContent result);
    }
}
