package com.alipay.module.face.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.data.ModuleExecuteResult;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.module.MicroModule;

/**
 * Starts the face certification of a module with the user's name and ID card number: the user
 * confirms first, then the certification request goes out ({@link FaceRpcRunnable}); cancelling ends
 * the module with "1003".
 */
public class FaceCertHelper {

    public static final String TAG = FaceCertHelper.class.getSimpleName();

    public final MicroModule module;
    public final String verifyId;
    public final String token;
    public final String moduleData;
    public final Bundle openApiParams;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FaceCertHelper(MicroModule module, String verifyId, String token, String moduleData, Bundle openApiParams) {
        this.module = module;
        this.verifyId = verifyId;
        this.token = token;
        this.moduleData = moduleData;
        this.openApiParams = openApiParams;
    }

    public void start() {
        VerifyLogCat.i(TAG, "face cert start");
        MicroModuleContext.getInstance().alert("", "即将进行人脸验证，请确保为本人操作", "开始验证",
                new FaceCertConfirmListener(this), "取消", new FaceCertCancelListener(this));
    }

    public static void confirm(FaceCertHelper helper) {
        helper.mainHandler.post(new FaceRpcRunnableStarter(new FaceRpcRunnable(helper)));
    }

    public void cancel() {
        finish(new DefaultModuleResult("1003"));
    }

    public void finish(ModuleExecuteResult result) {
        MicroModuleContext.getInstance().notifyAndFinishModule(verifyId, token, module.getModuleName(), result);
    }
}
