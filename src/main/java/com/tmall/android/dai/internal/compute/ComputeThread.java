/*
 * Runs one worker loop per thread. Each pass asks the model compute service for a task at this
 * thread's priority and runs the returned Computer. When nothing is queued, the thread waits on
 * its own monitor until notifyTaskAdded wakes it. The taskAdded flag is read and written under the
 * same lock as wait/notify, so a wake-up sent before the thread starts waiting is not lost. When
 * the loop ends for any reason, including stopThread's interrupt, the dead callback is told.
 */
package com.tmall.android.dai.internal.compute;

import android.util.Pair;

import com.tmall.android.dai.compute.DAIComputeService.TaskPriority;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.LogUtil;

import lombok.Getter;
import lombok.Setter;

public class ComputeThread extends Thread {

    public static final String tag   = "ComputeThread";

    public volatile boolean running = true;

    @Getter
    public TaskPriority                taskPriority;

    @Getter
    @Setter
    public ComputeTask crrrentTask;

    @Setter
    public ThreadStatusCallback deadCallback;

    private boolean taskAdded;

    public ComputeThread(TaskPriority taskPriority, String name) {
        // setPriority throws IllegalArgumentException unless the value lies within
        // Thread.MIN_PRIORITY..Thread.MAX_PRIORITY.
        setPriority(taskPriority.getValue());
        setName(name);
        this.taskPriority = taskPriority;
        LogUtil.logDAndReport(tag, "线程:" + getName() + " 优先级:" + this.taskPriority.getValue() + " be created");
    }

    public boolean isDead(){
        return !running;
    }

    public void notifyTaskAdded(){
        LogUtil.logD(tag,"notifyTaskAdded");
        synchronized (this){
            taskAdded = true;
            this.notifyAll();
            LogUtil.logD(tag,"computethread="+this.getName()+" be notified");
        }
    }

    @Override
    public void run() {
        try {
            while (running) {

                LogUtil.logDAndReport(tag, "线程:" + getName() + " 优先级:" + taskPriority.getValue() +" is running ");

                // peekTask gets this thread as well as its id; a null pair means nothing is
                // waiting for this priority.
                Pair<ComputeTask, Computer> pair = SdkContext.getInstance().getModelComputeService().peekTask(this.getTaskPriority(), this.getId(),this);
                if(null != pair){
                    try {
                        LogUtil.logDAndReport(tag, "线程:" + getName() + " 优先级:" + taskPriority.getValue() +" 开始执行" + pair.first.modelName + "任务");
                        // The Computer runs whatever crrrentTask holds at this point; a Throwable
                        // from the model ends only this task, not the loop.
                        pair.second.run(crrrentTask);
                    }catch (Throwable e){
                        LogUtil.logDAndReport(tag, "线程:" + getName() + " 优先级:" + taskPriority.getValue() +" e "+e.getMessage());
                    } finally {
                        crrrentTask = null;
                        LogUtil.logDAndReport(tag, "线程:" + getName() + " 优先级:" + taskPriority.getValue() +" 结束" + pair.first.modelName + "任务");
                    }

                }else {
                    crrrentTask = null;

                    synchronized (this){
                        LogUtil.logDAndReport(tag, "线程:" + getName() + " 优先级:" + taskPriority.getValue() +" waiting for task");
                        // If notifyTaskAdded ran after peekTask returned null, taskAdded is
                        // already true, so the thread skips waiting and polls again.
                        if (!taskAdded) {
                            this.wait();
                        }
                        taskAdded = false;
                    }
                }
            }
        } catch (Throwable e) {
            // An InterruptedException from wait after stopThread lands here and ends the loop.
            e.printStackTrace();
        } finally {
            LogUtil.logDAndReport(tag, "computeThread="+this.getName() + " 优先级:" + taskPriority.getValue() +" onDead");
            // Runs on every exit path; the manager's callback removes this thread and may start a
            // replacement.
            if(deadCallback != null){
                deadCallback.onDead(this);
            }
            running = false;
        }
    }

    public void stopThread() {
        running = false;
        this.interrupt();
    }
}
