/*
 * Singleton hub that routes behavior events to registered BehaviorTasks. addTask indexes each task
 * in mTasks under every action in its EventFilter, working on the work thread. The send methods
 * wrap a lifecycle, click, SPM, H5 or tab signal in a BehaviorEvent. Most hand it to
 * dispatchEvent, which calls every listener on the work thread. The Sync variants dispatch on the
 * caller's thread, stop at the first task that returns true and report that to the caller. The SPM
 * and auto-click monitors are created in start but run only while at least one task listens to
 * their action.
 */
package com.alipay.mobile.rapidsurvey.behavior;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.columbus.ColumbusService;
import com.alipay.mobile.columbus.ColumbusWorkThread;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.util.ReflectUtil;
import com.alipay.mobile.rapidsurvey.behavior.monitor.ActivityLifecycleMonitor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行为引擎
 * sendX 方法用于外部接口调用，用来分发事件，带 Sync 的方法，会在调用线程中同步分发事件回调
 * dispatchEvent 在工作线程中分发事件，dispatchEventSync 在调用线程中同步分发事件。
 */
public class BehaviorEngine {

    public static final String TAG = "[Questionnaire]BehaviorEngine";
    /**
     * The last non-null resumed activity, held weakly; sendTouchEvent uses it as a fallback when a
     * touch carries no activity.
     */
    public WeakReference<Activity> mCurrentActivityRf;

    // 考虑多线程执行逻辑，使用 CopyOnWriteArrayList
    //  <String, List<BehaviorTask>> 一个event可能多个task监听，一个task可能多个event触发
    public HashMap<String, CopyOnWriteArrayList<BehaviorTask>> mTasks = new HashMap<>();

    /**
     * Declaring this volatile is what lets the double-checked locking in getInstance publish a
     * fully constructed engine to other threads.
     */
    public volatile static BehaviorEngine sInstance = null;
    /**
     * Built in start from a class name ending in SpmMonitor but left stopped until a task first
     * subscribes to the spm action. It stays null if no such class is configured.
     */
    public IBehaviorMonitor spmMonitor;
    public IBehaviorMonitor autoClickMonitor;

    public static BehaviorEngine getInstance() {
        // 双重检验锁
        if (sInstance == null) {
            synchronized (BehaviorEngine.class) {
                if (sInstance == null) {
                    sInstance = new BehaviorEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads a semicolon-separated list of monitor class names from metadata keyed by the
     * IBehaviorMonitor class name and builds each by reflection. A class that fails is logged and
     * skipped, and the rest still load. For example, "a.SpmMonitor;b.PageMonitor" stores the first
     * unstarted and starts the second at once.
     */
    public void start(){
        // 启动内置监听器
        new ActivityLifecycleMonitor().start();
        // 启动其他监听器
        String monitors = ColumbusService.getInstance().getMetaDataString(IBehaviorMonitor.class.getName());
        try {
            if (!TextUtils.isEmpty(monitors)) {
                String[] monitAry = monitors.split(";");
                for (String monit : monitAry) {
                    try {
                        IBehaviorMonitor instance = (IBehaviorMonitor) ReflectUtil.newInstance(monit);
                        // spm 与 autoclick 监听器先保存，有任务需要时再启动
                        if (monit.endsWith("SpmMonitor")) {
                            spmMonitor = instance;
                        } else if (monit.endsWith("AutoClickMonitor")) {
                            autoClickMonitor = instance;
                        }else if(instance != null) {
                            instance.start();
                        }
                    } catch (Throwable e) {
                        LogUtil.warn(TAG, e);
                    }
                }
            }
        }catch (Throwable e){
            LogUtil.warn(TAG, e);
        }
    }


    /**
     * Null is ignored, so the previously resumed activity stays current.
     */
    private void setCurrentActivity(Activity activity) {
        if(activity != null){
            mCurrentActivityRf = new WeakReference<>(activity);
        }
    }

    /**
     * The task is registered later on the work thread, so an event dispatched before that runnable
     * runs will not reach it. Null tasks are ignored.
     */
    public void addTask(final BehaviorTask task) {
        if (task == null) {
            return;
        }
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                addTaskInWorkingThread(task);
            }
        });
    }

    /**
     * Calls every task registered for the action and ignores their return values. An exception
     * from one task is logged, and the remaining tasks still receive the event.
     */
    public void dispatchEvent(final BehaviorEvent behaviorEvent) {
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                if(mTasks == null || mTasks.isEmpty()){
                    return;
                }
                CopyOnWriteArrayList<BehaviorTask> tasksForEvent = mTasks.get(behaviorEvent.action);
                if (tasksForEvent == null || tasksForEvent.isEmpty()) {
                    return;
                }
                for (BehaviorTask task : tasksForEvent) {
                    try {
                        task.onEvent(behaviorEvent);
                    } catch (Throwable e) {
                        LogUtil.warn(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, outside the work thread where lists are put into the map. The
     * map lookup is therefore done under the mTasks lock, while iterating the copy-on-write list
     * needs none. Returns true at the first task that consumes the event, so later tasks never see
     * it; false means no task took it.
     */
    private boolean dispatchEventSync(BehaviorEvent behaviorEvent) {
        if (mTasks == null || mTasks.isEmpty()) {
            return false;
        }
        CopyOnWriteArrayList<BehaviorTask> tasksForEvent;
        synchronized (mTasks) {
            tasksForEvent = mTasks.get(behaviorEvent.action);
        }
        if (tasksForEvent == null || tasksForEvent.isEmpty()) {
            return false;
        }
        for (BehaviorTask task : tasksForEvent) {
            try {
                if (task.onEvent(behaviorEvent)) {
                    return true;
                }
            } catch (Throwable e) {
                LogUtil.warn(TAG, e);
            }
        }
        return false;
    }

    /**
     * Removes the task from the list of every action in its filter. When the spm or autoclick list
     * becomes empty, that monitor is stopped. Empty lists stay in the map, so the next addTask for
     * that action sees size 1 and starts the monitor again.
     */
    public void removeTask(final BehaviorTask task) {
        if (task == null) {
            return;
        }
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                for (String action : task.getEventFilter().getEvents()) {
                    CopyOnWriteArrayList<BehaviorTask> list = mTasks.get(action);
                    if (list != null) {
                        list.remove(task);
                        LogUtil.info(TAG, "remove task from action: " + action);
                    }
                    if("behavior.spm".equals(action) && list != null && list.size() == 0){
                        LogUtil.info(TAG, "已经没有任务需要监听spm事件");
                        stopMonitorBehavior();
                    }else if("behavior.autoclick".equals(action) && list != null && list.size() == 0){
                        LogUtil.info(TAG, "已经没有任务需要监听AUTOCLICK事件");
                        stopMonitorAutoclick();
                    }
                }
            }
        });
    }

    public void sendActivityCreated(Activity activity, Bundle savedInstanceState) {
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onCreate(Bundle savedInstanceState)", activity);
        dispatchEvent(event);
    }


    public void sendActivityDestroyed(Activity activity) {
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onDestroy()", activity);
        dispatchEvent(event);
    }

    public boolean sendActivityFinishSync(Activity activity) {
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onBackPressed()", activity);
        return dispatchEventSync(event);
    }

    public boolean sendActivityOnBackPressSync(Activity activity) {
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onBackPressed()", activity);
        return dispatchEventSync(event);
    }

    public void sendActivityPaused(Activity activity) {
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onPause()", activity);
        dispatchEvent(event);
    }

    /**
     * The current activity is updated on the calling thread before the event is queued. A touch
     * sent right afterwards can therefore use this activity even before the resume event is
     * dispatched.
     */
    public void sendActivityResumed(Activity activity) {
        setCurrentActivity(activity); // 需要同步更新
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onResume()", activity);
        dispatchEvent(event);
    }

    public void sendActivityStarted(Activity activity) {
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onStart()", activity);
        dispatchEvent(event);
    }

    public void sendActivityStopped(Activity activity) {
        BehaviorEvent event = BehaviorEvent.obtain("android.app.Activity.onStop()", activity);
        dispatchEvent(event);
    }

    public void sendActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * The column string becomes the event value and the view becomes its extObject.
     */
    public void sendAutoClick(View view, String columnString) {
        BehaviorEvent event = BehaviorEvent.obtain("behavior.autoclick", columnString, view);
        dispatchEvent(event);
    }

    public void sendBackground(String bundleName) {
        BehaviorEvent event = BehaviorEvent.obtain("com.alipay.mobile.framework.USERLEAVEHINT", bundleName);
        dispatchEvent(event);
    }

    public void sendCashierEvent(String action, Activity activity) {
        BehaviorEvent event = BehaviorEvent.obtain(action, activity);
        dispatchEvent(event);
    }

    public void sendEvent(String action, String value, Object extObject) {
        BehaviorEvent event = BehaviorEvent.obtain(action, value, extObject);
        dispatchEvent(event);
    }

    public void sendForground(String bundleName) {
        BehaviorEvent event = BehaviorEvent.obtain("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND", bundleName);
        dispatchEvent(event);
    }

    public void sendH5Event(String action, String value, Object token) {
        BehaviorEvent event = BehaviorEvent.obtain(action, value, token);
        dispatchEvent(event);
    }

    public boolean sendH5EventSync(String action, String value, Object token) {
        BehaviorEvent event = BehaviorEvent.obtain(action, value, token);
        return dispatchEventSync(event);
    }

    /**
     * The event type goes in extObject, which Behavior.match reads as the behavior type, and the
     * SPM id goes in value.
     */
    public void sendSpmEvent(String eventType, String spmo3){
        BehaviorEvent monEvent = new BehaviorEvent();
        monEvent.action = "behavior.spm";
        monEvent.value = spmo3;
        monEvent.extObject = eventType;
        dispatchEvent(monEvent);
    }

    public void sendTablauncherChanged(String action, String value) {
        BehaviorEvent event = BehaviorEvent.obtain(action, value);
        dispatchEvent(event);
    }


    /**
     * Uses the activity carried by the wrapper when it is still alive. Otherwise it falls back to
     * the last resumed activity and also writes that reference back into the wrapper. With neither
     * available, the event goes out with no activity. A null wrapper is dropped.
     */
    public void sendTouchEvent(MotionEventWrapper wrapper) {
        if(wrapper != null){
            BehaviorEvent behaviorEvent = BehaviorEvent.obtain("android.app.Activity.dispatchTouchEvent(MotionEvent)", null, wrapper);
            if(wrapper.activityRf != null && wrapper.activityRf.get() != null){
                behaviorEvent.activity = wrapper.activityRf.get();
            }else if(mCurrentActivityRf != null){
                // 使用当前界面赋值
                wrapper.activityRf = mCurrentActivityRf;
                behaviorEvent.activity = mCurrentActivityRf.get();
            }
            dispatchEvent(behaviorEvent);
        }
    }

    public void startMonitorBehavior() {
        // 开启spm监听
        if(spmMonitor != null) {
            spmMonitor.start();
        }
    }

    public void startMonitorAutoclick() {
        // 开启自动点击收集
        if(autoClickMonitor != null) {
            autoClickMonitor.start();
        }
    }

    public void stopMonitorBehavior() {
        // 停止spm监听
        if(spmMonitor != null) {
            spmMonitor.stop();
        }
    }

    public void stopMonitorAutoclick() {
        // 关闭自动点击收集
        if(autoClickMonitor != null) {
            autoClickMonitor.stop();
        }
    }

    /**
     * Skips tasks with no filter or no events. For each action it creates the list on first use,
     * putting it into the map under the same lock that dispatchEventSync reads under, then appends
     * the task. Adding the same task twice lists it twice, so it receives each event twice. A spm
     * or autoclick list reaching size 1 starts that monitor; a second spm task sees size 2 and
     * starts nothing.
     */
    private void addTaskInWorkingThread(final BehaviorTask task) {
        EventFilter filter = task.getEventFilter();
        if (filter == null || filter.countEvents() == 0) {
            return;
        }
        LogUtil.info(TAG, "add BehaviorMatchTask start: " + task);
        for (String action : filter.getEvents()) {
            CopyOnWriteArrayList<BehaviorTask> tasksForEvent = null;
            try {
                tasksForEvent = mTasks.get(action);
            } catch (Exception e) {
                LogUtil.warn(TAG, "get tasksForEvent error，task = " + task);
                continue;
            }
            if (tasksForEvent == null) {// 首次注册
                tasksForEvent = new CopyOnWriteArrayList<>();
                synchronized (mTasks) {
                    mTasks.put(action, tasksForEvent);
                }
                LogUtil.info(TAG, "attatch task to action: " + action);
            }
            tasksForEvent.add(task);

            if("behavior.spm".equals(action) && tasksForEvent.size() == 1){
                // 首个需要监听spm的task，开启spm监听
                LogUtil.info(TAG, "有任务需要监听spm事件");
                startMonitorBehavior();
            }else if("behavior.autoclick".equals(action) && tasksForEvent.size() == 1){
                LogUtil.info(TAG, "有任务需要监听autoclick事件");
                startMonitorAutoclick();
            }
        }
        LogUtil.info(TAG, "add BehaviorMatchTask end: " + task);
    }

    /**
     * Unsubscribes the task from this one action only and leaves its other actions registered.
     * Like removeTask, it stops the spm or autoclick monitor once that action's list is empty.
     */
    public void removeTaskForEvent(final String action, final BehaviorTask task) {
        ColumbusWorkThread.runTask(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArrayList<BehaviorTask> list = mTasks.get(action);
                if (list != null) {
                    list.remove(task);
                    LogUtil.info(TAG, "remove task from action: " + action);

                    if("behavior.spm".equals(action) && list.size() == 0){
                        LogUtil.info(TAG, "已经没有任务需要监听spm事件");
                        stopMonitorBehavior();
                    }else if("behavior.autoclick".equals(action)  && list.size() == 0){
                        LogUtil.info(TAG, "已经没有任务需要监听AUTOCLICK事件");
                        stopMonitorAutoclick();
                    }
                }
            }
        });
    }
}
