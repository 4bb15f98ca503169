package com.taobao.message.lab.comfrm.core;

/** Takes an action into the runtime. */
public interface ActionDispatcher {
    void dispatch(Action action);
}
