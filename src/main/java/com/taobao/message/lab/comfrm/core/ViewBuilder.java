package com.taobao.message.lab.comfrm.core;

/** Builds a component's view object from its state. */
public interface ViewBuilder<S extends State> {
    ViewObject build(S state);
}
