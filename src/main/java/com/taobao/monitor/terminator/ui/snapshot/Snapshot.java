package com.taobao.monitor.terminator.ui.snapshot;

import android.view.View;

import java.util.Map;

/**
 * A record of what a page showed, taken from its window's views for a report.
 */
public interface Snapshot {

    void takeSnapshot(View decorView);

    Map<String, Object> getSnapshot();
}
