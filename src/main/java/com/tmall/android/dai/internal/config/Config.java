package com.tmall.android.dai.internal.config;

import com.tmall.android.dai.compute.DAIComputeService;

import java.util.List;
import java.util.Map;

/**
 * The SDK's config as the server sends it: global switches, device and OS blacklists, the Python
 * core library, stream scenes and the models with their triggers and resources.
 */
public class Config {
    public String version;
    /** Rollout threshold out of 10000. */
    public int enabled;
    public SdkResourceCtrlConfig sdkResourceCtrlConfig;
    /** 1 enables the walle computer. */
    public int eam;
    /** Allowed network: "wifi", "4g+" or "always". */
    public String dll;
    public String[] registrableTables;
    public Map<String, Object> dbfs;
    public List<String> notSupportedDevices;
    public List<String> notSupportOsVersions;
    public PythonLib pythonCorelib;
    public int[] utEventIds;
    public UploadStrategy uploadStrategy;
    public String scenesConfig;
    public int modelReloadEnable;
    public String enabledDataCollector;
    public List<Model> models;

    public static class SdkResourceCtrlConfig {
        public long diskUsageWarning;
        public long diskUsageClear;
        public int normalPriorityQueueTaskCountWarning;
        public int normalPriorityQueueTaskCountClear;
        /** Every this many queued tasks the queue and disk are checked; 0 never. */
        public int sdkMonitorIntervalBaseOnQueuedTaskCount;
    }

    public static class UploadStrategy {
        public boolean enabled;
        public int interval;
    }

    public static class PythonLib {
        public String packageName;
        public String fileUrl;
        public String fileMd5;
        /** MD5 of the unpacked library directory. */
        public String md5;
    }

    public static class Model {
        public String name;
        public String fileUrl;
        public String modelFileMd5;
        public String classmame;
        public int uploadPriority;
        public String extendArg1;
        public DAIComputeService.TaskPriority priority;
        public boolean async;
        public boolean oldRes;
        public long timeout;
        public String inputMock;
        public String outputMock;
        /** Rollout threshold out of 10000. */
        public int enabled;
        /** Device levels the model may run on; empty means all. */
        public List<Integer> deviceLevels;
        public List<ModelTrigger> triggers;
        public ModelResource resource;
        public List<ModelResource> res;
    }

    public static class ModelTrigger {
        public String type;
        public Map<String, Object> data;
        public ModelTriggerMatchRuleForUT dataExtend;
    }

    public static class ModelTriggerMatchRuleForUT {
        public int eventId;
        public int batch;
        public String ownerId;
        public String pageName;
        public String arg1;
        public String arg2;
        public String arg3;
    }

    public static class ModelResource {
        public String fileUrl;
        public String fileMd5;
        public Map<String, String> files;
        public Map<String, String> versions;
    }
}
