package com.taobao.android.behavix.task;

import com.taobao.android.behavix.task.nativeTask.IPVTask;
import com.taobao.android.behavix.task.nativeTask.ModelTask;
import com.taobao.android.behavix.task.nativeTask.UTModelTask;
import com.taobao.android.behavix.task.nativeTask.UploadBatchTask;
import com.taobao.android.behavix.task.nativeTask.UploadTask;

import java.util.Map;

/**
 * Makes the native task that a config names: "upload", "model", "utModel", "ipv" and
 * "uploadBatch"; any other name has no native task (null).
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
            case "ipv":
                return new IPVTask(type, inputData, null);
            case "uploadBatch":
                return new UploadBatchTask(type, inputData, null);
            default:
                return null;
        }
    }
}
