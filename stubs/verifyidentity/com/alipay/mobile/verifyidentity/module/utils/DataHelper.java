package com.alipay.mobile.verifyidentity.module.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.data.ModuleExecuteResult;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.log.BehaviourIdEnum;
import com.alipay.mobile.verifyidentity.log.VerifyBehavorLogger;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.module.MicroModule;
import com.alipay.mobileic.core.model.rpc.MICRpcResponse;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the verify-identity SDK's fingerprint DataHelper: reads the fingerprint module's init
 * data (predata type and challenge), builds the data that the fingerprint result is uploaded with,
 * logs the outcomes and ends the module with its result. A null result means this module cannot go
 * on ("2002": the engine falls back to the pay password); a server response ends it with "1000" when
 * it verified, else with the server's code.
 */
public class DataHelper {

    private static final String TAG = "DataHelper";
    public static final String CODE_SUCCESS = "1000";
    public static final String CODE_FALLBACK = "2002";

    private final MicroModule module;
    public String predata_type;
    public String challenge;
    public String fingerprintResultData;

    public DataHelper(MicroModule module) {
        this.module = module;
    }

    public void parseInitData(String moduleData) {
        if (TextUtils.isEmpty(moduleData)) {
            return;
        }
        try {
            JSONObject data = JSON.parseObject(moduleData);
            predata_type = data.getString("predata_type");
            challenge = data.getString("challenge");
        } catch (Exception e) {
            VerifyLogCat.w(TAG, "bad fingerprint init data", e);
        }
    }

    public void buildRequestData(boolean localSuccess, AuthenticatorResponse response) {
        JSONObject data = new JSONObject();
        data.put("localFpSuc", localSuccess);
        data.put("fpResult", response == null ? null : response.getResult());
        data.put("fpData", response == null ? null : response.getData());
        fingerprintResultData = data.toJSONString();
    }

    public void logFpResBehavior(String code, String source) {
        Map<String, String> ext = new HashMap<>();
        ext.put("code", code);
        ext.put("source", source);
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.EVENT, "UC-MobileIC-FP-RESULT", "20000666", null,
                token(), verifyId(), null, ext);
    }

    public void exceptionLogBehavior(String code) {
        Map<String, String> ext = new HashMap<>();
        ext.put("code", code);
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.EVENT, "UC-MobileIC-FP-EXCEPTION", "20000666", null,
                token(), verifyId(), null, ext);
    }

    public void notifyResult(Object result) {
        if (module == null) {
            return;
        }
        ModuleExecuteResult moduleResult;
        if (result instanceof ModuleExecuteResult) {
            moduleResult = (ModuleExecuteResult) result;
        } else if (result instanceof MICRpcResponse) {
            MICRpcResponse response = (MICRpcResponse) result;
            moduleResult = new DefaultModuleResult(response.verifySuccess ? CODE_SUCCESS : response.verifyCode);
        } else {
            moduleResult = new DefaultModuleResult(CODE_FALLBACK);
        }
        MicroModuleContext.getInstance().notifyAndFinishModule(module.getVerifyId(), module.getToken(),
                module.getModuleName(), moduleResult);
    }

    private String token() {
        return module == null ? null : module.getToken();
    }

    private String verifyId() {
        return module == null ? null : module.getVerifyId();
    }
}
