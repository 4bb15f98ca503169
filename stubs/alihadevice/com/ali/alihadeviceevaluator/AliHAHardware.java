package com.ali.alihadeviceevaluator;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Stand-in for the device evaluator SDK (com.ali.alihadeviceevaluator): rates this device from its
 * memory and cores (0 high, 1 middle, 2 low) and reads the CPU use from /proc.
 */
public class AliHAHardware {

    private static final AliHAHardware instance = new AliHAHardware();

    private Context context;

    public static AliHAHardware getInstance() {
        return instance;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public static class OutlineInfo {
        public int deviceLevel;
        public float deviceScore;
    }

    public static class CpuInfo {
        public float cpuUsageOfDevcie;
    }

    public OutlineInfo getOutlineInfo() {
        OutlineInfo info = new OutlineInfo();
        int cores = Runtime.getRuntime().availableProcessors();
        long memory = 0;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                memory = memoryInfo.totalMem;
            }
        }
        long gb = 1024L * 1024L * 1024L;
        float score = Math.min(100f, cores * 8f + memory / (float) gb * 6f);
        info.deviceScore = score;
        info.deviceLevel = score >= 80 ? 0 : score >= 50 ? 1 : 2;
        return info;
    }

    public CpuInfo getCpuInfo() {
        CpuInfo info = new CpuInfo();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/stat"))) {
            String[] parts = reader.readLine().trim().split("\\s+");
            long idle = Long.parseLong(parts[4]);
            long total = 0;
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            info.cpuUsageOfDevcie = total == 0 ? 0 : (total - idle) * 100f / total;
        } catch (Exception e) {
            info.cpuUsageOfDevcie = 0;
        }
        return info;
    }
}
