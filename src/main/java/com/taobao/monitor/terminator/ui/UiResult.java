package com.taobao.monitor.terminator.ui;

/**
 * What an analysis concluded after the walk.
 */
public interface UiResult<T> {

    T result();
}
