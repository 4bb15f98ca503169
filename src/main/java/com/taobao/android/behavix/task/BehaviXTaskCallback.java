package com.taobao.android.behavix.task;

/**
 * Handed to a BehaviX task by whoever started it.
 */
public interface BehaviXTaskCallback {
}
