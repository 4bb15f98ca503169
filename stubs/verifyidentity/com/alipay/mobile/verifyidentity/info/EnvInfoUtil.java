package com.alipay.mobile.verifyidentity.info;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;

/**
 * Stand-in for the verify-identity SDK's EnvInfoUtil: the device environment that a verification
 * request carries, read from android.os.Build and the attached context. This device offers no
 * biometric verification.
 */
public class EnvInfoUtil {

    public static String getEnvData(String bizName) {
        JSONObject env = new JSONObject();
        env.put("osType", "android");
        env.put("osVersion", Build.VERSION.RELEASE);
        env.put("model", Build.MODEL);
        env.put("manufacturer", Build.MANUFACTURER);
        Context context = MicroModuleContext.getInstance().getContext();
        if (context != null) {
            env.put("appName", context.getPackageName());
        }
        if (bizName != null) {
            env.put("bizName", bizName);
        }
        env.put("bioInfo", JSONObject.parseObject(getBioInfo()));
        return env.toJSONString();
    }

    public static String getBioInfo() {
        JSONObject bio = new JSONObject();
        bio.put("fingerprint", false);
        bio.put("face", false);
        return bio.toJSONString();
    }

    /** The face meta info a face-login request carries: this device has no face recognition. */
    public static String getBioMetaInfo() {
        JSONObject meta = new JSONObject();
        meta.put("face", false);
        meta.put("model", Build.MODEL);
        return meta.toJSONString();
    }
}
