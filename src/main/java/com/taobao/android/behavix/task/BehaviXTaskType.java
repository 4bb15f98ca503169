package com.taobao.android.behavix.task;

/**
 * The kind of a BehaviX task, by the name its config gives it (e.g. "ipv").
 */
public class BehaviXTaskType {
    public final String taskName;

    public BehaviXTaskType(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public String toString() {
        return taskName;
    }
}
