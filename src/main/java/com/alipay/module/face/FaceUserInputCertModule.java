package com.alipay.module.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.module.MicroModule;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;
import com.alipay.module.face.ui.FaceInputUserInfo;

/**
 * Face certification with user input: the user enters name and ID card number on
 * {@link FaceInputUserInfo}, then the face certification starts with them.
 */
public class FaceUserInputCertModule extends MicroModule {

    private String moduleData;

    @Override
    protected void onCreate(String verifyId, String token, String data, Bundle params) {
        this.moduleData = data;
    }

    @Override
    protected void onStart() {
        Context context = MicroModuleContext.getInstance().getContext();
        Intent intent = new Intent(context, FaceInputUserInfo.class);
        intent.putExtra(BaseVerifyActivity.EXTRA_MODULE_ID, getUniqueId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getModuleData() {
        return moduleData;
    }
}
