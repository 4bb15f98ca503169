package com.taobao.monitor.terminator.ui.uielement;

/**
 * One view of a page as a line of a page description: kind, box and background, then its text or
 * state.
 */
public interface Element {

    String type();

    String extend();

    String locationBackground();

    String toElementString();
}
