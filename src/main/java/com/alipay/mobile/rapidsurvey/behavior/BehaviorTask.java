package com.alipay.mobile.rapidsurvey.behavior;

/**
 * A task of the behaviour engine: the events it listens for, and what it does on one (true when
 * it handled the event).
 */
public interface BehaviorTask {
    EventFilter getEventFilter();

    boolean onEvent(BehaviorEvent behaviorEvent);
}
