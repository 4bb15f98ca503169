/*
 * Produces text snapshots of Java heap and native heap usage, formatting each byte count through
 * formatMemoryText.
 */
package com.taobao.apm.monitor.memory;

import android.annotation.SuppressLint;
import android.os.Debug;

import java.util.HashMap;
import java.util.Map;

public class MemoryDumper {
    /**
     * Formats a byte count as a human readable String.
     */
    @SuppressLint("DefaultLocale")
    public static String formatMemoryText(long size) {
        // Both bounds are strict: 1024 prints as "1024 B" and 1048576 as "1024.0 KB", while
        // 1572864 gives "1.5 MB". The decimal separator follows the default locale.
        if (size > 1024 * 1024) {
            float result = size * 1.0f / 1024 / 1024;
            return String.format("%.1f MB", result);
        } else if (size > 1024) {
            return String.format("%.1f KB", size * 1.0f / 1024);
        } else {
            return String.valueOf(size) + " B";
        }
    }

    public static Map<String, String> getMemoryInfo() {
        Map<String, String> map = new HashMap<>();
        Runtime rt = Runtime.getRuntime();
        map.put("vmMax", formatMemoryText(rt.maxMemory()));
        map.put("vmTotal", formatMemoryText(rt.totalMemory()));
        map.put("vmFree", formatMemoryText(rt.freeMemory()));
        // Allocated is total minus free; available adds the heap not yet claimed (max minus total)
        // to free. For example, max 256 MB, total 64 MB and free 16 MB give 48.0 MB allocated and
        // 208.0 MB available.
        map.put("vmAlloc", formatMemoryText(rt.totalMemory() - rt.freeMemory()));
        map.put("vmAvail", formatMemoryText(rt.maxMemory() - rt.totalMemory() + rt.freeMemory()));
        map.put("nativeHeap", formatMemoryText(Debug.getNativeHeapSize()));
        map.put("nativeAlloc", formatMemoryText(Debug.getNativeHeapAllocatedSize()));
        map.put("nativeFree", formatMemoryText(Debug.getNativeHeapFreeSize()));
        return map;
    }
}
