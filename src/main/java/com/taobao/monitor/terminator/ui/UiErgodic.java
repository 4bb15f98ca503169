package com.taobao.monitor.terminator.ui;

import android.view.View;

/**
 * Walks a view tree and hands the views it keeps to an analysis.
 */
public interface UiErgodic {

    void ergodic(View view);
}
