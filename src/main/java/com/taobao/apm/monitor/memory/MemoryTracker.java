/*
 * Records Java heap figures to AppMonitor whenever an activity is created or destroyed, and sends
 * memory snapshots to PageTracker when memory is low. install() builds the single instance, whose
 * constructor first registers the Memory_tracker/Memory_InActivity schema and then hooks activity
 * lifecycle and trim-memory callbacks on the Application. All reporting runs on RxJava computation
 * workers rather than on the calling thread. Each destroyed activity is also handed to
 * ActivityDumper, whose per-class counts go into both the memory_low and memory_gc hits.
 */
package com.taobao.apm.monitor.memory;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.apm.monitor.Log;
import com.taobao.apm.monitor.LstApmConfig;

import app.tracking2.PageTracker;

import rx.functions.Action0;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class MemoryTracker {
    /**
     * Set by install(); holds the only instance built through it.
     */
    public static MemoryTracker sInstance;
    /**
     * Guards registerAppMonitor so that the schema is registered at most once per instance.
     */
    public boolean mRegistered = false;
    public Func0<String> mDumpExtrasFunc;

    public MemoryTracker(Application application, Func0<String> dumpExtrasFunc) {
        mDumpExtrasFunc = dumpExtrasFunc;
        // The schema is registered before any callback is hooked, so it exists before the first
        // commitMemoryInfo can run.
        registerAppMonitor();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                // ANR避免卡顿
                Schedulers.computation().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // The commit is scheduled from inside a first worker task, so it runs
                        // after a second hop on the computation pool.
                        Schedulers.computation().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                commitMemoryInfo(activity.getClass().getName(), "onCreate");
                            }
                        });
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
                // The activity is recorded on the callback thread before any async work starts,
                // and the scheduled task keeps a reference to it.
                ActivityDumper.watch(activity);
                // ANR避免卡顿
                Schedulers.computation().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        commitMemoryInfo(activity.getClass().getName(), "onDestroy");
                        // The low-memory hit goes out only when both flags are true; the upload
                        // time is recorded before the hit is built and sent.
                        if (LstApmConfig.get().isLowMemory() && LstApmConfig.get().canUploadMemoryInfo()) {
                            LstApmConfig.get().setUploadMemoryTime();
                            PageTracker.HitBuilder memBuilder = PageTracker.newCustomHit("memory");
                            memBuilder.setControlName("memory_low");
                            memBuilder.putAllProperties(MemoryDumper.getMemoryInfo());
                            memBuilder.putAllProperties(ActivityDumper.getAllNumOfActivities());
                            memBuilder.send2();
                        }
                    }
                });

            }
        });

        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onTrimMemory(int level) {
                // Only the level raised when the app's UI leaves the screen can trigger the GC
                // snapshot; other trim levels are ignored.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    if (LstApmConfig.get().isLowMemory()) {
                        Schedulers.computation().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                // The GC call comes first, so the heap figures and the weakly held
                                // activity counts are read after it returns.
                                GcTrigger.DEFAULT.runGc();
                                PageTracker.HitBuilder builder = PageTracker.newCustomHit("memory");
                                builder.setControlName("memory_gc");
                                builder.putAllProperties(MemoryDumper.getMemoryInfo());
                                builder.putAllProperties(ActivityDumper.getAllNumOfActivities());
                                builder.send2();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent worker tasks commit one at a time. The dimension and measure
     * names must match those registered in registerAppMonitor.
     */
    private synchronized void commitMemoryInfo(String page, String lifeCycle) {
        try {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("page", page);
            dimensionValueSet.setValue("activityLifeCycle", lifeCycle);
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            Runtime rt = Runtime.getRuntime();
            // Availability is the fraction of the maximum heap still obtainable: with max 256 MB,
            // total 64 MB and free 16 MB it is 208/256 = 0.8125.
            double availability = 1.0 * (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) / rt.maxMemory();
            measureValueSet.setValue("availMem", rt.maxMemory() - rt.totalMemory() + rt.freeMemory());
            measureValueSet.setValue("maxMem", rt.maxMemory());
            measureValueSet.setValue("lowMemory", LstApmConfig.get().isLowMemory() ? 1.0 : 0.0);
            measureValueSet.setValue("totalMem", rt.totalMemory());
            measureValueSet.setValue("availability", availability);
            AppMonitor.Stat.commit("Memory_tracker", "Memory_InActivity", dimensionValueSet,
                    measureValueSet);
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("memory");
            builder.setControlName("commit_error");
            builder.putProperty("stack", Log.getStackTraceString(e));
            builder.send2();
        }
    }

    /**
     * Installs the memory tracker once.
     *
     * @param application      application
     * @param dumpExtrasFunc dumpExtrasFunc
     */
    public static void install(@NonNull Application application, Func0<String> dumpExtrasFunc) {
        // Only the first call builds the tracker; later calls and their arguments are ignored.
        if (sInstance == null) {
            sInstance = new MemoryTracker(application, dumpExtrasFunc);
        }
    }

    /**
     * Called from the constructor; the flag makes a repeat call return without registering again.
     */
    private synchronized void registerAppMonitor() {
        if (mRegistered) {
            return;
        }
        DimensionSet mDimensionSet = DimensionSet.create();
        mDimensionSet.addDimension("page");
        mDimensionSet.addDimension("activityLifeCycle");
        MeasureSet mMeasureSet = MeasureSet.create();
        mMeasureSet.addMeasure("availMem");
        mMeasureSet.addMeasure("totalMem");
        mMeasureSet.addMeasure("maxMem");
        mMeasureSet.addMeasure("availability");
        mMeasureSet.addMeasure("lowMemory");
        AppMonitor.register("Memory_tracker", "Memory_InActivity", mMeasureSet,
                mDimensionSet);
        mRegistered = true;
    }
}
