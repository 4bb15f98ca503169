package com.alipay.module.face.helper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.data.ModuleExecuteResult;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.rpc.biz.MICRpcServiceBiz;
import com.alipay.mobile.verifyidentity.utils.task.AsyncTaskExecutor;
import com.alipay.mobileic.core.model.rpc.MICRpcRequest;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;

/**
 * Sends the face certification request (name, ID card number, the module's data) on a background
 * thread. A verified answer ends the module with "1000"; a refusal shows the server's message first
 * and then ends it with the server's code; a failed call says the network is unavailable and ends it
 * with "2003".
 */
public class FaceRpcRunnable implements Runnable {

    public final FaceCertHelper helper;

    public FaceRpcRunnable(FaceCertHelper helper) {
        this.helper = helper;
    }

    public static void startRpc(FaceRpcRunnable runnable) {
        AsyncTaskExecutor.getInstance().execute(runnable, "FACE_CERT_RPC");
    }

    @Override
    public void run() {
        MICRpcRequest request = new MICRpcRequest();
        request.verifyId = helper.verifyId;
        request.token = helper.token;
        request.module = helper.module.getModuleName();
        request.action = "VERIFY_FACE";
        JSONObject data = new JSONObject();
        data.put("certName", helper.openApiParams.getString("certName"));
        data.put("certNo", helper.openApiParams.getString("certNo"));
        data.put("moduleData", helper.moduleData);
        request.data = data.toJSONString();
        try {
            MICRpcResponse response = new MICRpcServiceBiz().dispatch(request);
            if (response != null && response.verifySuccess) {
                handleResponse(this, response);
            } else if (response != null) {
                MicroModuleContext.getInstance().alert("", response.verifyMessage, "确定",
                        new FaceRpcResultDialogListener(this, response, null), null, null);
            } else {
                failed();
            }
        } catch (RpcException e) {
            VerifyLogCat.w(FaceCertHelper.TAG, "face cert rpc failed", e);
            failed();
        }
    }

    private void failed() {
        MicroModuleContext.getInstance().alert("", "网络不给力，请稍后再试", "确定",
                new FaceRpcResultDialogListener(this, null, new DefaultModuleResult("2003")), null, null);
    }

    public static void handleResponse(FaceRpcRunnable runnable, MICRpcResponse response) {
        runnable.finishWithResult(new DefaultModuleResult(response.verifySuccess ? "1000" : response.verifyCode));
    }

    public void finishWithResult(ModuleExecuteResult result) {
        helper.finish(result);
    }
}
