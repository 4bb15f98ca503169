package com.alipay.mobile.verifyidentity.log;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the verify-identity SDK's VerifyBehavorLogger: there is no behaviour-log upload here,
 * so each entry (kind, seed id, app id, spm, token, verify id, biz name, extra params) goes to the log.
 */
public class VerifyBehavorLogger {

    private static final String TAG = "VerifyBehavor";

    public static void logBehavor(BehaviourIdEnum behaviourId, String seedId, String appId, String spm,
                                  String token, String verifyId, String bizName, Map<String, String> extParams) {
        Log.i(TAG, behaviourId.getDes() + " seed=" + seedId + " app=" + appId + " spm=" + spm
                + " verifyId=" + verifyId + " biz=" + bizName + " ext=" + extParams);
    }
}
