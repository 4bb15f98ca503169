package com.taobao.monitor.terminator;

import com.taobao.monitor.terminator.impl.Stage;

/**
 * Told of each finished page record that was judged a white page.
 */
public interface StageObserver {

    void call(Stage stage);
}
