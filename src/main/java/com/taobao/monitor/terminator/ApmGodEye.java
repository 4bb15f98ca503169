package com.taobao.monitor.terminator;

import java.util.Map;

/**
 * Entry point the network, image and page hooks report through; it passes each report to the
 * installed stage eye, and drops it while none is installed.
 */
public class ApmGodEye {

    private static volatile StageEye stageEye;

    public static void setStageEye(StageEye eye) {
        stageEye = eye;
    }

    public static StageEye getStageEye() {
        return stageEye;
    }

    public static void onStage(String bizType, String stageName, Map<String, Object>... values) {
        StageEye eye = stageEye;
        if (eye != null) {
            eye.onStage(bizType, stageName, values);
        }
    }

    public static void onError(String bizType, String errorCode, String errorMessage, Map<String, Object>... values) {
        StageEye eye = stageEye;
        if (eye != null) {
            eye.onError(bizType, errorCode, errorMessage, values);
        }
    }

    public static void onException(String bizType, String errorCode, String errorMessage, Map<String, Object>... values) {
        StageEye eye = stageEye;
        if (eye != null) {
            eye.onException(bizType, errorCode, errorMessage, values);
        }
    }
}
