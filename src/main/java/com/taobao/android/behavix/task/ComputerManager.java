package com.taobao.android.behavix.task;

import java.util.Map;

/**
 * Runs BehaviX's models on the edge compute engine (Walle), by name or by alias. There is no compute
 * engine in this build: the engine counts as degraded and each run answers an error.
 */
public class ComputerManager {
    public static final String ERROR_NO_ENGINE = "NO_ENGINE";
    public static final String MESSAGE_NO_ENGINE = "walle model degrade: no compute engine";

    public static void runCompute(String scene, String modelName, Map<String, Object> params, ComputerCallback callback) {
        if (callback != null) {
            callback.onError(modelName, ERROR_NO_ENGINE, MESSAGE_NO_ENGINE, null);
        }
    }

    /** Runs the model by alias when isAlias, by name otherwise. */
    public static void runCompute(boolean isAlias, String scene, String name, Map<String, Object> params, ComputerCallback callback) {
        if (isAlias) {
            runComputeByAlias(scene, name, params, callback);
        } else {
            runCompute(scene, name, params, callback);
        }
    }

    public static void runComputeByAlias(String scene, String alias, Map<String, Object> params, ComputerCallback callback) {
        runCompute(scene, alias, params, callback);
    }
}
