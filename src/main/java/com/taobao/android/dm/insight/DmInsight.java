/*
 * Singleton that links config events to crash reports. start installs a crash listener, registers
 * the monitor points, and sets orangeConfigCallback as ConfigCenter's global listener.
 * configUpdate and configEffect each count the event and then call addConfig. addConfig keeps a
 * bounded list of recent ConfigModule entries and, on every call, rebuilds the native crash header
 * string from the newest entries.
 */
package com.taobao.android.dm.insight;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.android.dm.insight.module.ConfigModule;
import com.taobao.orange.ConfigCenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DmInsight {

    public ConfigCallback orangeConfigCallback = new ConfigCallback();
    public ConfigCounter counter = new ConfigCounter();

    /**
     * Copy-on-write, so addConfig can be called from listener threads while another thread walks
     * the list. addConfig drops the oldest entries so that at most the newest 20 are kept.
     */
    public List<ConfigModule> orangeModuleList = new CopyOnWriteArrayList<>();

    private DmInsight() {
    }

    /**
     * Holder class, so the instance is created when CreateInstance is first loaded, which happens
     * on the first getInstance call.
     */
    public static class CreateInstance {
        public static DmInsight instance = new DmInsight();
    }

    public synchronized static DmInsight getInstance() {
        return CreateInstance.instance;
    }

    /**
     * Any Throwable from counting or from the list update is swallowed, so config callers are
     * never interrupted.
     */
    public void configEffect(ConfigModule moduleValue) {
            try {
                counter.effectCount(moduleValue);
                addConfig(moduleValue);
            } catch (Throwable e) {
            }
    }

    public void configUpdate(ConfigModule moduleValue) {
            try {
                counter.updateCount(moduleValue);
                addConfig(moduleValue);
            } catch (Throwable e) {
            }
    }

    public void start() {
        CrashCallbacForConfig callback = new CrashCallbacForConfig();
        MotuCrashReporter.getInstance().setCrashCaughtListener(callback);
        counter.regist();
        ConfigCenter.getInstance().setGlobalListener(orangeConfigCallback);
    }

    /**
     * Trimming removes from index 0, which holds the oldest entry, because add appends. Example:
     * three entries at now-6000, now-2000 and now-1000 ms, all complete. The walk starts at index
     * 2 and produces "b&ns&v&t2^b&ns&v&t1^", then stops at index 0 because 6000 >= 5000. Because
     * the walk breaks instead of skipping, an incomplete or stale entry also hides every older
     * entry.
     */
    private void addConfig(ConfigModule moduleValue) {
        orangeModuleList.add(moduleValue);
        while (orangeModuleList.size() > 20) {
            orangeModuleList.remove(0);
        }

        StringBuilder moduleTagStr = new StringBuilder();

        long curtime = System.currentTimeMillis();
        int moduleSize = orangeModuleList.size();
        // newest first: stop at incomplete entries, entries older than 5s, or after 20 entries
        for (int i = moduleSize - 1; i >= 0; i--) {
            ConfigModule moduleValueI = orangeModuleList.get(i);
            // timeStamp defaults to when the ConfigModule was created, so the 5000 ms window is
            // measured from creation unless a caller sets it.
            if (moduleValueI.nameSpace == null || moduleValueI.nameSpaceVersion == null
                    || curtime - moduleValueI.timeStamp >= 5 * 1000
                    || moduleSize - i >= 21) {
                break;
            }
            moduleTagStr.append(moduleValueI.bizType);
            moduleTagStr.append("&");
            moduleTagStr.append(moduleValueI.nameSpace);
            moduleTagStr.append("&");
            moduleTagStr.append(moduleValueI.nameSpaceVersion);
            moduleTagStr.append("&");
            moduleTagStr.append(moduleValueI.timeStamp);
            moduleTagStr.append("^");
        }

        // The header is rebuilt in full on each call under the fixed moduleName key. It is an
        // empty string when the newest entry already fails the checks.
        MotuCrashReporter.getInstance().addNativeHeaderInfo(ConfigModule.moduleName,
                moduleTagStr.toString());

    }

}
