package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.handler.BioOpenHandler;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;

/**
 * 描述：生物开通. The page of the bio-open module: the device checks the user's biometrics, a pass goes
 * to the server to open the product, and the module ends with the code ("1000" opened, "1003" left,
 * "1002" check failed, "1005" no check data).
 */
public class BioOpenActivity extends BaseVerifyActivity {

    public static final String TAG = "BioOpenActivity";

    public Bundle inputParams;
    public BioOpenLeaveReceiver leaveReceiver;
    public boolean resultNotified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputParams = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String module = inputParams.getString("module");
        String token = inputParams.getString("token");
        String action = inputParams.getString("action");
        leaveReceiver = new BioOpenLeaveReceiver(this);
        IntentFilter filter = new IntentFilter("com.alipay.mobile.framework.USERLEAVEHINT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(leaveReceiver, filter);
        new BioOpenHandler().checkBio(this, inputParams.getString("challenge"), new BioOpenCheckCallback(this, module, token, action));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(leaveReceiver);
        super.onDestroy();
    }

    public void handleBioCheckResult(String code, String module, String token, String action, String data) {
        VerifyLogCat.i(TAG, "bio check result: " + code);
        if (!"1000".equals(code)) {
            notifyResult(code);
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("bioData", data);
        new BioOpenHandler().changeStatus("open", inputParams.getString("productId"), token, module, action, extras,
                new BioOpenHandler.BioOpenCallback() {
                    @Override
                    public void onOpenResult(String token, boolean openResult) {
                        notifyResult(openResult ? "1000" : "1002");
                    }
                });
    }

    public void notifyResult(String code) {
        if (resultNotified) {
            return;
        }
        resultNotified = true;
        if (mModule != null) {
            mMicroModuleContext.notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
                    new DefaultModuleResult(code));
        } else {
            finish();
        }
    }
}
