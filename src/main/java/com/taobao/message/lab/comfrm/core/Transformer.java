package com.taobao.message.lab.comfrm.core;

/** Turns a component's state and an action into its next state (the same object: no change). */
public interface Transformer<S extends State> {
    S transform(Action action, S state);
}
