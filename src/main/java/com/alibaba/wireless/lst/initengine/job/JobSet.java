package com.alibaba.wireless.lst.initengine.job;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import initengine.task.AppStartable;
import initengine.task.TaskRegistry;

/**
 * A group of launch jobs. Subclasses post their jobs in the constructor; the set itself is an
 * AppStartable, so the engine runs it like one job (e.g. StartupManager.addKeyJobByName(
 * BusinessJobSet.class)). Starting the set starts each posted job in posting order through its
 * engine task, so every job runs at most once, in its process, and a job that throws is logged and
 * does not stop the ones after it.
 */
public abstract class JobSet implements AppStartable {

    private final List<Class<? extends AppStartable>> jobs = new ArrayList<>();

    protected void postJob(Class<? extends AppStartable> job) {
        jobs.add(job);
    }

    @Override
    public void start(Application application) {
        for (Class<? extends AppStartable> job : jobs) {
            TaskRegistry.getOrCreateTask(job.getSimpleName(), job).startTask(application);
        }
    }
}
