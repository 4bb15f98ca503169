package com.taobao.android.behavix.task;

import com.taobao.android.behavix.task.nativeTask.ModelTask;
import com.taobao.android.behavix.task.nativeTask.UTModelTask;
import com.taobao.android.behavix.task.nativeTask.UploadTask;

import java.util.Map;

/**
 * Makes the native task that a config names: "upload", "model" and "utModel"; any other name has
 * no native task (null). (The "ipv" and "uploadBatch" tasks wait for the node store,
 * NodeStoreHelper, to join the build.)
 */
public class NativeTaskCenter {

    public static BehaviXTask getNativeTask(String taskType, Map<String, Object> inputData) {
        if (taskType == null) {
            return null;
        }
        BehaviXTaskType type = new BehaviXTaskType(taskType);
        switch (taskType) {
            case "upload":
                return new UploadTask(type, inputData, null);
            case "model":
                return new ModelTask(type, inputData, null);
            case "utModel":
                return new UTModelTask(type, inputData, null);
            default:
                return null;
        }
    }
}
