/*
 * Schedules one-shot timed events read from a remote config entry, which holds a JSON array of
 * objects with eventId and eventTime. Each future time becomes a delayed timer task and is
 * recorded in a static pending list. When a timer fires, or when refreshTasks finds a pending task
 * already past, an event carrying that task is posted on the event bus. The listener that init
 * registers cancels all timers and reschedules from fresh config whenever the config changes.
 * Failures are printed and reported as "timer" tracking events rather than thrown.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;

import app.event2.EventBus2;
import app.log.Logger2;
import app.timestamp.TimeStampManager;
import app.tracking2.PageTracker;
import app.util3.AppContext;

import com.alibaba.easy.timer.TimerManager;
import com.alibaba.easy.timer.TimerTask;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TimerScheduler {

    /**
     * Config group watched by the listener. startByOrangeConfig reads the same group name as a
     * literal.
     */
    public static final String[] groupNames = {
            "Group_Name"
    };

    /**
     * Holds the tasks scheduled in the current round. It is cleared at the start of each
     * startByOrangeConfig and pruned by eventTime when a timer fires, and both of those steps hold
     * the class lock.
     */
    public static List<TaskInfo> mPendingTasks = new ArrayList<TaskInfo>();

    public static void reload() {
        startByOrangeConfig();
    }

    public static void postEvent(TaskInfo task) {
        EventBus2.getDefault().post(TaskEvent.class, new TaskEvent(task));
    }

    public static void registerConfigListener() {
        OrangeConfig.getInstance().registerListener(groupNames, new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                Logger2.debug("EasyTimer", "----------start by config update----------");
                // Cancelling before the reload keeps timers from the old config from running
                // alongside the new ones. Unlike refreshTasks, this path does not fire overdue
                // tasks first.
                cancelAllTasks();
                reload();
            }
        }, true);
    }

    // Fires pending tasks whose time has already passed
    public static void handleExpiredTasks() {
        try {
            long currentTime = TimeStampManager.getInstance(AppContext.getApplication()).getCurrentTime();
            List<TaskInfo> pendingTasks = getPendingTasks();
            for (int i = 0; i < pendingTasks.size(); i++) {
                TaskInfo taskInfo = pendingTasks.get(i);
                // parseTime yields epoch milliseconds, so the current time must be in the same
                // unit. A negative difference means the time has passed: an event 5 seconds ago
                // gives -5000.
                long eventTime = parseTime(taskInfo.eventTime) - currentTime;
                if (eventTime < 0) {
                    Logger2.debug("EasyTimer", pendingTasks.size() + " expire task was execute with item id = " + taskInfo.eventId + ", item time = " + taskInfo.eventTime);
                    // This posts the event but leaves the task in the pending list. In
                    // refreshTasks, the startByOrangeConfig that follows clears that list.
                    fireTask(taskInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PageTracker.EventBuilder eventBuilder = PageTracker.newEvent("timer");
            eventBuilder.setMessage("handleLastExpireTask occur exception = " + e.toString());
            eventBuilder.send();
        }
    }

    public static void init() {
        // 取消日志输出
        TimerManager.setLogEnable(false);
        // 注册远程参数更新监听器
        registerConfigListener();
    }

    public static void refreshTasks() {
        // 首先取消所有已经提交的任务
        cancelAllTasks();
        // This must run before startByOrangeConfig, because that method clears the pending list it
        // reads.
        handleExpiredTasks();
        // 根据远程参数重新执行任务
        startByOrangeConfig();
    }

    public static synchronized void startByOrangeConfig() {
        // Clearing first means that a missing or empty config leaves no pending tasks.
        getPendingTasks().clear();

        String tasks = OrangeConfig.getInstance().getConfig("Group_Name", "timed_task", "");
        if (TextUtils.isEmpty(tasks)) {
            return;
        }
        try {
            List<TaskInfo> taskInfoList = parseTasks(tasks);
            if (taskInfoList.isEmpty()) return;

            long currentTime = TimeStampManager.getInstance(AppContext.getApplication()).getCurrentTime();
            for (int i = 0; i < taskInfoList.size(); i++) {
                TaskInfo taskInfo = taskInfoList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("eventId", taskInfo.eventId);
                bundle.putString("eventTime", taskInfo.eventTime);
                long eventTime = parseTime(taskInfo.eventTime) - currentTime;
                // Only times not yet passed are scheduled, and a delay of exactly 0 still counts.
                // Past entries are dropped here without firing.
                if (eventTime >= 0) {
                    // The bundle carries the id and the time so the shared runnable can rebuild
                    // the TaskInfo when the timer fires. The eventId is passed to the task
                    // builder.
                    new TimerTask.Builder(taskInfo.eventId).setDelayMillis(eventTime).setExtras(bundle).setTaskRunnable(TaskCallback.getRunnable()).build().execute();
                    // A task is listed only after its timer has been started. If a later entry
                    // throws, the earlier ones stay scheduled and listed.
                    getPendingTasks().add(taskInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PageTracker.EventBuilder eventBuilder = PageTracker.newEvent("timer");
            eventBuilder.setMessage("startByOrangeConfig occur exception = " + e.toString());
            eventBuilder.send();
        }
    }

    public static void fireTask(TaskInfo taskInfo) {
        postEvent(taskInfo);
    }

    public static void cancelAllTasks() {
        TimerManager.getInstance().cancelAllTask();
    }

    public static List<TaskInfo> getPendingTasks() {
        return mPendingTasks;
    }

    public static long parseTime(String eventTime) throws Exception {
        // The pattern is parsed in the device's default time zone, and text that does not match
        // throws ParseException. A fresh formatter is made on each call, so no formatter state is
        // shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(eventTime).getTime();
    }

    public static List<TaskInfo> parseTasks(String tasks) throws Exception {

        List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
        JSONArray taskArray = new JSONArray(tasks);
        for (int i = 0, length = taskArray.length(); i < length; i++) {
            TaskInfo taskInfo = new TaskInfo();
            // optString turns a missing field into an empty string, which later fails to parse as
            // a time.
            taskInfo.eventId = taskArray.optJSONObject(i).optString("eventId");
            taskInfo.eventTime = taskArray.optJSONObject(i).optString("eventTime");
            taskInfoList.add(taskInfo);
        }
        return taskInfoList;
    }

    /**
     * Payload posted on EventBus2 under the TaskEvent class.
     */
    public static class TaskEvent {
        public TaskInfo task;

        public TaskEvent(TaskInfo task) {
            this.task = task;
        }
    }

    public static class TaskInfo {
        public String eventId;
        public String eventTime;
    }

    public static class TaskCallback {

        /**
         * One shared runnable serves every timer. It learns which task fired only from the bundle
         * extras.
         */
        public static TimerTask.TaskRunnable runnable = new TimerTask.TaskRunnable() {
            @Override
            public void run(Bundle bundle) {
                try {
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.eventId = bundle.getString("eventId");
                    taskInfo.eventTime = bundle.getString("eventTime");
                    // 执行任务命令
                    fireTask(taskInfo);
                    // 执行任务收尾
                    runTask(taskInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    PageTracker.EventBuilder eventBuilder = PageTracker.newEvent("timer");
                    eventBuilder.setMessage("TaskRunnable.run occur exception = " + e.toString());
                    eventBuilder.send();
                }
            }
        };

        public static void runTask(TaskInfo taskInfo) {
            removeFromPending(taskInfo);
        }

        // remove task from mPendingTasks list
        public static void removeFromPending(TaskInfo taskInfo) {
            // This locks the same class monitor as the synchronized startByOrangeConfig, so
            // removal cannot interleave with a rebuild of the list.
            synchronized (TimerScheduler.class) {
                Iterator<TaskInfo> iterator = getPendingTasks().iterator();
                while (iterator.hasNext()) {
                    TaskInfo info = iterator.next();
                    // Tasks match by eventTime alone, so every pending task with the same time is
                    // removed, even one with a different eventId.
                    if (info != null && info.eventTime.equals(taskInfo.eventTime)) {
                        iterator.remove();
                    }
                }
            }
        }

        public static TimerTask.TaskRunnable getRunnable() {
            return runnable;
        }

    }
}
