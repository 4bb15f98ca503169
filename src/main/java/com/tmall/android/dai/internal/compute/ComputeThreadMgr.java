/*
 * Owns the worker threads. init reads per-priority thread counts from Orange config, caps each at
 * MAX_THREAD_COUNT, and starts that many ComputeThreads in a map keyed by priority. The manager
 * looks threads up by priority to wake them when tasks arrive and to report what they run. Each
 * thread carries deadCallback, which removes it from the map and starts a replacement while the
 * shared retry count stays below the configured limit. The constructor also starts a MonitorThread
 * that repeats a RunTimeoutMonitor.
 */
package com.tmall.android.dai.internal.compute;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.tmall.android.dai.compute.DAIComputeService.TaskPriority;
import com.tmall.android.dai.internal.config.OrangeSwitchManager;
import com.tmall.android.dai.internal.util.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ComputeThreadMgr {

    public static final String THREADNAME_PRE   = "walle_";
    public static ComputeThreadMgr instance     = null;
    /**
     * Concurrent map of copy-on-write lists, so onDead can change it from a dying worker thread
     * while other callers read it.
     */
    public Map<TaskPriority, List<ComputeThread>> mPriorityThreadMap = new ConcurrentHashMap<>();
    public static final int             MAX_THREAD_COUNT            = 3;
    public static final String          EDGE_COMPUTING_IS_ENABLED   = "EdgeComputingIsEnabled";
    public static final String          TAG_HIGH_PRIORITY           = "high_priority";
    public static final String          TAG_NORMAL_PRIORITY         = "normal_priority";

    /**
     * Gives each thread a unique name suffix, so threads are named walle_0, walle_1 and so on,
     * replacements included.
     */
    public AtomicInteger       threadIndex = new AtomicInteger(0);

    public static final int      THREAD_MAX_RETRY_TIMES   = 4;
    public MonitorThread monitor;
    public volatile boolean init = false;

    public ComputeThreadMgr(){
        createMonitorThread();
        // Schedules the timeout check as a repeating task with an interval argument of 10 * 1000.
        monitor.executeRepeatTask(new RunTimeoutMonitor(),10 * 1000);
    }
    /**
     * Counts replacement threads across both priorities; this class never resets it, so the limit
     * applies over the manager's lifetime.
     */
    public volatile int        retryTimes  = 0;

    /**
     * Lazily creates the single instance under the class lock, the same lock onDead uses.
     */
    public static synchronized ComputeThreadMgr getInstance() {
        if (instance == null) {
            instance = new ComputeThreadMgr();
        }
        return instance;
    }

    private int getThreadMaxRetryTimes(){
        int maxTime = OrangeSwitchManager.getInstance().getComputeThreadRetryTimes();
        // A negative configured value falls back to THREAD_MAX_RETRY_TIMES (4); zero turns
        // replacement off.
        if(maxTime < 0){
            maxTime = THREAD_MAX_RETRY_TIMES;
        }
        return maxTime;
    }

    private void createMonitorThread(){
        monitor = new MonitorThread();
    }

    public MonitorThread getMonitorThread(){
        return this.monitor;
    }

    /**
     * Snapshot of busy threads: dead threads and threads with no current task are left out.
     */
    public Map<ComputeThread, ComputeTask> getRuningTask() {
        Map<ComputeThread, ComputeTask> taskMap = new HashMap<>();
        Collection<List<ComputeThread>> threads = mPriorityThreadMap.values();
        for(List<ComputeThread> list : threads){
            if(list != null){
                for(ComputeThread thread : list){
                    if(thread != null && !thread.isDead()){
                        ComputeTask task = thread.getCrrrentTask();
                        if(task != null){
                            taskMap.put(thread, task);
                        }
                    }
                }
            }
        }
        return taskMap;
    }


    public Map<Integer,ComputeTask>  getThreadStatus(TaskPriority taskPriority){
        Map<Integer,ComputeTask> ret = null;
        List<ComputeThread> list = mPriorityThreadMap.get(taskPriority);
        if (list != null) {
            ret = new HashMap<>();
            for (ComputeThread thread : list) {
                // Unlike getRuningTask, every listed thread appears here, with a null value when
                // idle; ids are narrowed to int. The method returns null when this priority has no
                // list.
                ret.put((int)thread.getId(),thread.getCrrrentTask());
            }
        }
        return ret;
    }


    /**
     * 初始化线程池
     */
    public void init(){
        // Later calls return at once, so thread counts are read from config only once.
        if (init) {
            return;
        }
        init = true;

        //模型线程池数量 从orange上下发配置中获取
        int highPriorityThreadNum = 1;
        int normalPriorityThreadNum = 1;

        try {
            String highstr = OrangeConfig.getInstance().getConfig(EDGE_COMPUTING_IS_ENABLED, TAG_HIGH_PRIORITY, 1 + "");
            LogUtil.logD("ComputeThreadMgr", "highstr:" + highstr);
            if (!TextUtils.isEmpty(highstr)) {
                // A non-numeric value makes parseInt throw; the catch keeps the default of 1.
                highPriorityThreadNum = Integer.parseInt(highstr);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            String normalStr = OrangeConfig.getInstance().getConfig(EDGE_COMPUTING_IS_ENABLED, TAG_NORMAL_PRIORITY, 1 + "");
            LogUtil.logD("ComputeThreadMgr", "normalStr:" + normalStr);
            if (!TextUtils.isEmpty(normalStr)) {
                normalPriorityThreadNum = Integer.parseInt(normalStr);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Only the upper bound is enforced: "5" becomes 3, while 0 or a negative count starts no
        // thread for that priority.
        if(highPriorityThreadNum > MAX_THREAD_COUNT){
            highPriorityThreadNum = MAX_THREAD_COUNT;
        }
        if(normalPriorityThreadNum > MAX_THREAD_COUNT){
            normalPriorityThreadNum = MAX_THREAD_COUNT;
        }

        for(int i = 0; i < highPriorityThreadNum; ++i){
            createThread(TaskPriority.HIGH, THREADNAME_PRE + threadIndex.getAndIncrement());
        }
        for(int i = 0; i < normalPriorityThreadNum; ++i){
            createThread(TaskPriority.NORMAL, THREADNAME_PRE + threadIndex.getAndIncrement());
        }
    }

    private void createThread(TaskPriority taskPriority, String name){

        // Reuses the priority's list or creates a copy-on-write one; putting it back matters only
        // in the new-list case.
        List<ComputeThread> threadList = mPriorityThreadMap.get(taskPriority);
        if(threadList == null){
            threadList = new CopyOnWriteArrayList<>();
        }
        ComputeThread computeThread = new ComputeThread(taskPriority, name);
        // Set before start, so the callback is in place even if the thread ends at once.
        computeThread.setDeadCallback(deadCallback);
        computeThread.start();
        threadList.add(computeThread);
        mPriorityThreadMap.put(taskPriority, threadList);
    }

    public boolean isAvailableThread(TaskPriority priority){
        List<ComputeThread> list = mPriorityThreadMap.get(priority);
        if(list == null){
            return false;
        }else {
            // Counts listed threads whether or not they are running; a thread leaves the list only
            // when its onDead runs.
            return list.size() > 0 ? true : false;
        }
    }

    public void notifyTaskAdded(TaskPriority taskPriority){
        List<ComputeThread> threads = mPriorityThreadMap.get(taskPriority);
        if(threads != null){
            // Wakes every thread of the priority; those that find no task go back to waiting.
            for(ComputeThread thread : threads){
                thread.notifyTaskAdded();
            }
        }
    }

    public ThreadStatusCallback deadCallback = new ThreadStatusCallback(){

        @Override
        public void onDead(ComputeThread computeThread){
            TaskPriority taskPriority = computeThread.getTaskPriority();
            List<ComputeThread> list = mPriorityThreadMap.get(taskPriority);
            if(list != null){
                list.remove(computeThread);
            }

            // The class lock serializes the check-and-increment so concurrent deaths cannot exceed
            // the limit. With a limit of 4, the fifth death leaves its priority one thread short.
            synchronized (ComputeThreadMgr.class){
                LogUtil.logD("TAG", "[onDead] retryTimes:" + retryTimes);
                if(retryTimes < getThreadMaxRetryTimes()){
                    retryTimes ++;
                    createThread(taskPriority, THREADNAME_PRE + threadIndex.getAndIncrement());
                }
            }
        }
    };
}
