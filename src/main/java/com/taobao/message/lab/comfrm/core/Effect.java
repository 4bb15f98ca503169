package com.taobao.message.lab.comfrm.core;

/**
 * A side effect of an action on a component's state; returning true stops the effects after it.
 */
public interface Effect<S extends State> {
    boolean effect(Action action, S state, ActionDispatcher dispatcher);
}
