/*
 * Static entry point to a single StartupTasks engine held in sEngine. init must run first. Until
 * then, the job-adding methods, setDelayedDelay and registerJobCallback do nothing, while
 * startIfFirstLaunch, the finish-listener methods and the privacy methods throw
 * IllegalStateException. Overloads without a tag use the job class's simple name, and overloads
 * without a selector pass null.
 */
package initengine.log;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

import initengine.task.AppStartable;
import initengine.task.StartupTask;
import initengine.task.StartupTask2;

public class StartupManager {

    /**
     * Replaced on every init call, so jobs queued on an earlier engine can no longer be reached
     * from here.
     */
    public static StartupTasks sEngine;

    /**
     * Key jobs run first, from runKeyJobs, before the initialization thread starts the other
     * groups.
     */
    public static void addKeyJobNow(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        if (null != sEngine) {
            sEngine.addKeyJob(tag, job, selector);
        }
    }

    public static void setDelayedDelay(int delayedDelay) {
        if (null == sEngine) {
            return;
        }
        sEngine.setDelayedDelay(delayedDelay);
    }

    public static void addKeyJob(String tag, Class<? extends AppStartable> job) {
        addKeyJobNow(tag, job, null);
    }

    public static void addKeyJobNow(Class<? extends AppStartable> job, ProcessSelector selector) {
        addKeyJobNow(job.getSimpleName(), job, selector);
    }

    public static void addKeyJobByName(Class<? extends AppStartable> job) {
        addKeyJob(job.getSimpleName(), job);
    }

    public static void addBackgroundJob(Class<? extends AppStartable> job) {
        addBackgroundJob(job.getSimpleName(), job);
    }

    public static void addBackgroundJob(String tag, Class<? extends AppStartable> job) {
        addBackgroundJobNow(tag, job, null);
    }

    public static void addBackgroundJob(Class<? extends AppStartable> job, ProcessSelector selector) {
        addBackgroundJobNow(job.getSimpleName(), job, selector);
    }

    /**
     * Background jobs run last on the initialization thread, after the key-background and normal
     * jobs.
     */
    public static void addBackgroundJobNow(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        if (null != sEngine) {
            sEngine.addBackgroundJob(tag, job, selector);
        }
    }

    public static void addNormalJob(String tag, Class<? extends AppStartable> job) {
        addNormalJobNow(tag, job, null);
    }

    /**
     * Normal jobs run between the key-background and background jobs on the initialization thread.
     */
    public static void addNormalJobNow(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        if (null != sEngine) {
            sEngine.addNormalJob(tag, job, selector);
        }
    }

    public static void addNormalJobNow(Class<? extends AppStartable> job, ProcessSelector selector) {
        addNormalJobNow(job.getSimpleName(), job, selector);
    }

    /**
     * Delegates to addNormalJob, so the selector is null and the tag is the class's simple name.
     */
    public static void addNormalJobNow(Class<? extends AppStartable> job) {
        addNormalJob(job.getSimpleName(), job);
    }

    public static void addDelayedJobNow(Class<? extends AppStartable> job, ProcessSelector selector) {
        addDelayedJobNow(job.getSimpleName(), job, selector);
    }

    public static void addDelayedJob(Class<? extends AppStartable> job) {
        addDelayedJob(job.getSimpleName(), job);
    }

    public static void addDelayedJob(String tag, Class<? extends AppStartable> job) {
        addDelayedJobNow(tag, job, null);
    }

    /**
     * 延迟任务：首页Activity的onResume后执行，默认延迟250毫秒
     */
    public static void addDelayedJobNow(String tag, Class<? extends AppStartable> job, ProcessSelector selector) {
        // Delayed jobs can also start earlier. They run at once outside the main process or
        // without an index activity, when another activity opens before the first one, or when the
        // 10-second fallback timer fires.
        if (null != sEngine) {
            sEngine.addDelayedJob(tag, job, selector);
        }
    }

    /**
     * 第一个activity创建时执行
     */
    public static void addActivityJob(Class<? extends StartupTask> job) {
        if (null != sEngine) {
            sEngine.addActivityJob(job);
        }
    }

    /**
     * 指定Activity创建的时候即执行，执行后自动移除
     */
    public static void addJobForActivity(Class<? extends Activity> activityClass, Class<? extends AppStartable> job) {
        addJobForActivity(activityClass, null, job);
    }

    public static void addJobForActivity(Class<? extends Activity> activityClass, String tag,
                                         Class<? extends AppStartable> job) {
        if (null != sEngine) {
            // The jobs run when an activity of exactly that class is created in the main process;
            // a subclass does not match.
            sEngine.addJobForActivity(activityClass, tag, job);
        }
    }

    /**
     * Must come before every other call here. firstActivityClass decides when activity jobs run
     * and whether another screen opened first. indexActivityClass makes delayed jobs wait for its
     * resume, and preferFlaggedThread picks the executor for background jobs.
     */
    public static void init(Application application, Class<? extends Activity> firstActivityClass,
                            Class<? extends Activity> indexActivityClass, boolean preferFlaggedThread) {
        sEngine = new StartupTasks(application, preferFlaggedThread);
        sEngine.setFirstActivityClass(firstActivityClass);
        sEngine.setIndexActivityClass(indexActivityClass);
    }

    /**
     * Starts initialization only when privacy consent is already stored; otherwise allowPrivacy
     * starts it later.
     */
    public static void startIfFirstLaunch(final long startTime) {
        if (null == sEngine) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.startIfFirstLaunch(startTime);
    }

    public static void registerJobCallback(StartupTask2.TaskListener callback) {
        if (null == sEngine) {
            return;
        }
        sEngine.registerJobCallback(callback);
    }

    public static void clearAsyncInitListener() {
        if (null == sEngine) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.clearOnFinishListener();
    }

    /**
     * The listener runs once initialization finishes, or right away on the main thread if it
     * already has.
     */
    public static void registerAsyncInitListener(StartupTasks.StartupFinishListener listener) {
        if (null == sEngine) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.registerAsyncInitListener(listener);
    }

    public static boolean isPrivacyAllowed() {
        if (null == sEngine) {
            throw new IllegalStateException("sEngine is null");
        }
        return sEngine.isPrivacyAllowed();
    }

    /**
     * Stores consent and, the first time only, starts initialization and the activity jobs.
     */
    public static void allowPrivacy() {
        if (null == sEngine) {
            throw new IllegalStateException("sEngine is null");
        }
        sEngine.allowPrivacy();
    }

}
