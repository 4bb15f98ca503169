/*
 * Sets up class-load checking once, then on demand gathers the class names the checker reports as
 * loaded, first from the app's own class list and then from each dynamic provider. It uploads any
 * names found and sends a tracking event with the elapsed time and count. checkLoadedClasses reads
 * config, which stays null until init has been called. One shared instance is reached through
 * getInstance.
 */
package daldefen.core;

import com.youku.arch.daldefen.DaldeFenConfig;

import filter.ClassChecker;
import provider.DynamicClassProvider;
import daldefen.core.util.log.Log2;

import app.tracking2.PageTracker;

import java.util.HashSet;
import java.util.Set;

public class DaldeFen {

    public boolean initialized = false;

    public DaldeFenConfig config;

    public DaldeFen() {
    }

    public void init(DaldeFenConfig config) {
        // Only the first call does any work. The flag is set before the switch and checker tests,
        // so a call that stops early is never retried.
        if (initialized) {
            return;
        }
        initialized = true;

        Log2.info("daldefen", "Init begin");
        // config is stored before the switch test, so it is set even when checking is disabled.
        this.config = config;

        if (!config.getSwitchController().isEnabled()) {
            Log2.info("daldefen", "Terminated. Disabled by switch controller");
            return;
        }

        ClassChecker checker = config.getClassChecker();
        checker.init();
        if (!checker.isEnabled()) {
            Log2.error("daldefen", "Failed. The LoadedClassChecker cann't work properly");
            return;
        }

        config.getCheckTrigger().start();

        Log2.info("daldefen", "Init success");
    }

    public void checkLoadedClasses() {
        long start = System.currentTimeMillis();
        Log2.info("daldefen", "Check Loaded classes begin");

        // 检测APK内应用加载的类
        ClassChecker classChecker = config.getClassChecker();
        // The HashSet removes names reported by more than one provider, so the count is of
        // distinct names.
        Set<String> loadedClasses = new HashSet<String>(classChecker.filterClasses(DaldeFen.class.getClassLoader(), config.getApkClassProvider().getClasses()));

        // 检测外部加载的类
        for (DynamicClassProvider dynamicClassProvider : config.getDynamicClassProviders()) {
            loadedClasses.addAll(classChecker.filterClasses(dynamicClassProvider.getClassLoader(), dynamicClassProvider.getClasses()));
        }
        Log2.info("daldefen", "Check Loaded classes end. Total loaded classes count: " + loadedClasses.size());
        // end is taken before uploading, so duration covers only the collection step.
        long end = System.currentTimeMillis();
        //上报
        if (loadedClasses.size() > 0) {
            config.getClassConsumer().upload(loadedClasses);
        }

        PageTracker.HitBuilder customEvent = PageTracker.newCustomHit("DaldeFen");
        customEvent.setControlName("check");
        customEvent.putProperty("duration", String.valueOf(end - start));
        customEvent.putProperty("count", String.valueOf(loadedClasses.size()));
        customEvent.send2();
    }

    /**
     * INSTANCE is built when this holder class is first initialized, on the first getInstance
     * call.
     */
    public static class SingletonHolder {

        public static final DaldeFen INSTANCE = new DaldeFen();

        public static DaldeFen getInstance() {
            return INSTANCE;
        }
    }

    public static DaldeFen getInstance() {
        return SingletonHolder.getInstance();
    }
}
