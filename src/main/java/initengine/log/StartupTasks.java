/*
 * Runs an app's startup jobs in groups, each with its own executor, and only after privacy consent
 * is stored. startInitialization runs the key jobs through runKeyJobs, which also arms the
 * triggers for delayed and activity jobs. It then starts a thread that runs the key-background,
 * normal and background jobs in that order, sets initialized, and hands off to the one pending
 * finish listener. Delayed jobs start on the first trigger to come: the index activity's resume
 * plus delayedDelay, another activity opening first, the 10-second timer, or at once outside the
 * main process or without an index activity.
 */
package initengine.log;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.TimingLogger;

import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

import app.lifecycle.LifecycleCallbacksAdapter;

import d.c.f.e0.concurrent.StartupExecutor;
import d.c.f.e0.concurrent.ThreadStarter;
import initengine.executor.HotStartExecutor;
import initengine.executor.ParallelTaskExecutor;
import initengine.executor.SerialTaskExecutor;
import initengine.executor.TimedTaskExecutor;
import initengine.process.ProcessUtil;
import initengine.task.AppStartable;
import initengine.task.StartupTask;
import initengine.task.StartupTask2;
import initengine.task.TaskRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class StartupTasks {
    public static final String TAG = "c";
    public Application application;
    public Class<? extends Activity> firstActivityClass;

    public int delayedDelay = 250;// 延迟启动时间，默认是250毫秒

    /**
     * Fallback trigger for delayed jobs: runKeyJobs starts it and runDelayedJobsNow cancels it, so
     * it fires only if nothing ran them within 10 seconds. The interval equals the total, so
     * onTick has no work to do.
     */
    public CountDownTimer delayedTimer = new CountDownTimer(10 * 1000, 10 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            runDelayedJobsNow();
        }
    };

    public Class<? extends Activity> indexActivityClass;
    /**
     * Per-activity jobs, keyed by exact activity class; an entry is removed once its jobs run.
     */
    public HashMap<Class<? extends Activity>, ArrayList<StartupTask2>> activityJobMap;
    public TimedTaskExecutor keyJobs;
    public ParallelTaskExecutor normalJobs;
    public SerialTaskExecutor backgroundJobs;
    public SerialTaskExecutor keyBackgroundJobs;
    public SerialTaskExecutor delayedJobs;
    public HotStartExecutor activityJobs;
    /**
     * Set by the initialization thread after all its groups have run, and read under this object's
     * lock together with onFinishListener.
     */
    public AtomicBoolean initialized;

    /**
     * At most one listener waits here; a later registration made before completion replaces the
     * earlier one.
     */
    public StartupFinishListener onFinishListener;
    public TimingLogger timingLogger = new TimingLogger(EngineKeys.KEY_INIT_ENGINE, TAG);

    public StartupTasks(Application app, boolean preferFlagged) {// 后台任务是否使用flaggedExecutor
        application = app;
        StartupExecutor executor = new StartupExecutor(application, timingLogger);
        // Key-background and normal jobs use the plain executor and delayed jobs always use the
        // flagged one. Background jobs use the flagged one only when preferFlagged is true.
        StartupExecutor flaggedExecutor = new StartupExecutor(application, timingLogger, true);
        keyJobs = new TimedTaskExecutor(application, timingLogger);
        normalJobs = new ParallelTaskExecutor(application, executor, timingLogger);
        backgroundJobs = new SerialTaskExecutor(application, preferFlagged ? flaggedExecutor : executor, timingLogger);
        keyBackgroundJobs = new SerialTaskExecutor(application, executor, timingLogger);
        delayedJobs = new SerialTaskExecutor(application, flaggedExecutor, timingLogger);
        activityJobs = new HotStartExecutor(application);
        activityJobMap = new HashMap<>();
        initialized = new AtomicBoolean(false);
    }

    public void addKeyJob(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        keyJobs.addTask(TaskRegistry.getOrCreateTask(tag, job, selector));
    }

    public void addBackgroundJob(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        backgroundJobs.addTask(TaskRegistry.getOrCreateTask(tag, job, selector));
    }

    public void addNormalJob(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        normalJobs.addTask(TaskRegistry.getOrCreateTask(tag, job, selector));
    }

    public void addDelayedJob(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        delayedJobs.addTask(TaskRegistry.getOrCreateTask(tag, job, selector));
    }

    public void addActivityJob(Class<? extends StartupTask> job) {
        activityJobs.addTask(TaskRegistry.getContextTask(job));
    }

    public void addJobForActivity(Class<? extends Activity> activityClass, String tag,
                                  Class<? extends AppStartable> job) {
        // The list is created on first use for a class, and jobs for that class run in the order
        // they were added.
        ArrayList<StartupTask2> jobs = activityJobMap.get(activityClass);
        if (jobs == null) {
            jobs = new ArrayList<>();
            activityJobMap.put(activityClass, jobs);
        }

        jobs.add(TaskRegistry.getOrCreateTask(tag, job));
    }

    public final void addTimingSplit(String msg) {
        if (msg != null && this.timingLogger != null) {
            this.timingLogger.addSplit(msg);
        }
    }

    public final void runKeyJobs() {
        addTimingSplit("executeKeyJobs");
        keyJobs.execute();
        // 添加10s延迟启动的任务
        delayedTimer.start();
        // 如果没有指定第一个启动的activity,则只需加启延迟启动的handler
        if (ProcessUtil.isMainProcess(application) && indexActivityClass != null) {
            registerResumeCallback(application);
        } else {
            runDelayedJobsNow();
        }
        if (ProcessUtil.isMainProcess(application)) {
            registerActivityJobCallback(application);
        }
        if (ProcessUtil.isMainProcess(application)) {
            registerFirstActivityCallback(application);
        }

        addTimingSplit("executeKeyJobs end");
    }

    public final void runBackgroundJobs() {
        addTimingSplit("executeBackgroundJobs");
        backgroundJobs.execute();
        addTimingSplit("executeBackgroundJobs end");
    }

    public final void runKeyBackgroundJobs() {
        addTimingSplit("executeKeyBackgroundJobs");
        keyBackgroundJobs.execute();
        addTimingSplit("executeKeyBackgroundJobs end");
    }

    public final void runNormalJobs() {
        addTimingSplit("executeNormalJobs");
        normalJobs.execute();
        addTimingSplit("executeNormalJobs end");
    }

    public final void runDelayedJobsNow() {
        // Cancelling first stops the 10-second fallback from starting the group a second time.
        delayedTimer.cancel();
        addTimingSplit("executeDelayedJobs");
        delayedJobs.execute();
        addTimingSplit("executeDelayedJobs end");
    }

    public final void runActivityJobsNow() {
        activityJobs.execute();
    }

    public final void registerResumeCallback(final Application app) {
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {

            public boolean isFirstActivity = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 非启动Activity直接切到前台的时候触发延迟依赖任务的执行。
                if (isFirstActivity && activity.getClass() != firstActivityClass) {
                    EngineLog.traceLog("bring to front skip StartActivity");
                    // Only the first created activity is checked. When it is not
                    // firstActivityClass, delayed jobs start here instead of waiting for the index
                    // activity's resume, and normalJobs.awaitFinish is called before them.
                    normalJobs.awaitFinish();
                    runDelayedJobsNow();
                    app.unregisterActivityLifecycleCallbacks(this);
                }
                isFirstActivity = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getClass() == indexActivityClass) {
                    // 延迟启动
                    if (delayedDelay > 0) {
                        // Example: with the default of 250, delayed jobs start 250 ms after the
                        // index activity resumes, and zero or a negative value runs them at once.
                        // Either way the callback unregisters, so later resumes do nothing.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runDelayedJobsNow();
                            }
                        }, delayedDelay);
                    } else {
                        runDelayedJobsNow();
                    }
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public final void registerActivityJobCallback(final Application app) {
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            // Runs and drops the jobs for the created activity's exact class. Once the map is
            // empty the callback unregisters, so jobs added for a class after that point are not
            // picked up by it.
            public final void runJobsForActivity(Activity activity) {
                Class<? extends Activity> clazz = activity.getClass();
                ArrayList<StartupTask2> tasks = activityJobMap.get(clazz);
                if (tasks != null) {
                    int size = tasks.size();
                    for (int i = 0; i < size; i++) {
                        StartupTask2 task = tasks.get(i);
                        task.startTask(app);
                    }

                    activityJobMap.remove(clazz);
                    if (activityJobMap.isEmpty()) {
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                runJobsForActivity(activity);
            }
        });
    }

    public final void registerFirstActivityCallback(final Application app) {
        // Stays registered, so activityJobs.execute runs on every creation of firstActivityClass,
        // not only the first.
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 第一个任务的触发画面
                if (activity.getClass() == firstActivityClass) {
                    // 开启任务
                    runActivityJobsNow();
                }
            }
        });
    }

    public void setDelayedDelay(int delayedDelay) {
        String message = "setDelayedDelay:" + delayedDelay;
        this.delayedDelay = delayedDelay;
    }

    public void setFirstActivityClass(Class<? extends Activity> firstActivityClass) {
        String message = "setFirstActivityClass:" + firstActivityClass;
        this.firstActivityClass = firstActivityClass;
    }

    public void setIndexActivityClass(Class<? extends Activity> indexActivityClass) {
        String message = "setIndexActivityClass:" + indexActivityClass;
        this.indexActivityClass = indexActivityClass;
    }

    public final void runAllJobs() {
        // Runs on the initialization thread in this fixed order: key-background jobs, then normal
        // jobs, then background jobs.
        runKeyBackgroundJobs();
        runNormalJobs();
        runBackgroundJobs();
    }

    public void startIfFirstLaunch(final long startTime) {
        if (isPrivacyAllowed()) {
            startInitialization(startTime);
        }
    }

    public final void startInitialization(long startUpTime) {
        timingLogger.addSplit("start");
        runKeyJobs();
        // runKeyJobs has returned by the time this thread starts the remaining groups.
        ThreadStarter.startThread(new Runnable() {
            @Override
            public void run() {
                runAllJobs();

                SystemClock.uptimeMillis();
                StartupFinishListener pending;
                // Setting initialized and taking the listener under the lock pairs with
                // registerAsyncInitListener. A registration is either stored before this point and
                // called here on this background thread, or it sees initialized and is called on
                // the main thread.
                synchronized (StartupTasks.this) {
                    initialized.set(true);
                    pending = onFinishListener;
                    onFinishListener = null;
                }
                System.currentTimeMillis();
                if (null != pending) {
                    pending.onFinish();
                }
            }
        });
    }

    public void registerAsyncInitListener(final StartupFinishListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("registerAsyncInitListener param listener is null");
        }
        // The check runs on the main thread at the front of its queue. If initialization is still
        // running, the listener is stored for the initialization thread to call; otherwise it is
        // called there and then.
        Handler handler = new Handler(Looper.getMainLooper());
        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                synchronized (StartupTasks.this) {
                    if (!initialized.get()) {
                        onFinishListener = listener;
                        return;
                    }
                }
                listener.onFinish();
            }
        });
        handler.sendMessageAtFrontOfQueue(message);
    }

    public void clearOnFinishListener() {
        // Off the main thread the clearing is posted, so it runs after the main-queue messages
        // already pending, including a queued registration.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            onFinishListener = null;
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onFinishListener = null;
                }
            });
        }
    }

    /**
     * Called once after all the groups on the initialization thread finish; it may run on that
     * thread or on the main thread.
     */
    public interface StartupFinishListener {
        void onFinish();
    }

    public void registerJobCallback(StartupTask2.TaskListener callback) {
        TaskRegistry.setListener(callback);
    }

    public boolean isPrivacyAllowed() {
        // An absent preference reads as false, so a fresh install starts without consent.
        return application.getSharedPreferences(EngineKeys.PRIVACY_PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(EngineKeys.KEY_ALLOW_PRIVACY, false);
    }

    public void allowPrivacy() {
        // The check keeps a second call from starting initialization again. apply updates the
        // in-memory value at once, so isPrivacyAllowed reads true right away while the disk write
        // completes in the background.
        if (!isPrivacyAllowed()) {
            application.getSharedPreferences(EngineKeys.PRIVACY_PREF_NAME, Context.MODE_PRIVATE)
                    .edit().putBoolean(EngineKeys.KEY_ALLOW_PRIVACY, true).apply();
            startInitialization(System.currentTimeMillis());
            // The consent is asked on the first activity, created before startInitialization
            // registered the callback that runs the activity jobs: they run now, in this run.
            runActivityJobsNow();
        }
    }
}
