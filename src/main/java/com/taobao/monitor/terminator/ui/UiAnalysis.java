package com.taobao.monitor.terminator.ui;

import android.view.View;

/**
 * Looks at each view of a page as the page is walked.
 */
public interface UiAnalysis {

    void analysis(View view);
}
