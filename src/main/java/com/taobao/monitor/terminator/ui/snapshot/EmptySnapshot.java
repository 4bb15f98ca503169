/*
 * A Snapshot that records nothing: takeSnapshot ignores the view and getSnapshot returns null.
 */
package com.taobao.monitor.terminator.ui.snapshot;

import android.view.View;

import java.util.Map;

public class EmptySnapshot implements Snapshot {

    public static final String TAG = "EmptySnapshot";

    @Override
    public void takeSnapshot(View decorView) {

    }

    @Override
    public Map<String, Object> getSnapshot() {
        return null;
    }

}
