/*
 * Captures the activity window's decor view during prepare, then reports the snapshot's map on the
 * shared Global executor. The Snapshot implementation is picked by name from the Switcher entry
 * "Snapshot", with a fallback to EmptySnapshot when that name is unknown.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;
import android.view.Window;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;
import com.taobao.monitor.terminator.ui.snapshot.EmptySnapshot;
import com.taobao.monitor.terminator.ui.snapshot.Snapshot;
import com.taobao.monitor.terminator.ui.snapshot.UiDescriptionSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 就是layout的快照
 */
public class SnapshotCollector extends AbsCollectorChain {

    public static final String DEFAULT_SNAPSHOT_NAME = "EmptySnapshot";
    /**
     * Registry of implementations by name; the constructor fills both entries the lookup relies
     * on.
     */
    public final Map<String, Snapshot> map = new HashMap<>();
    public Snapshot snapshot;

    public SnapshotCollector() {
        super("SnapshotCollector");

        map.put("UiDescriptionSnapshot", new UiDescriptionSnapshot());
        map.put(DEFAULT_SNAPSHOT_NAME, new EmptySnapshot());
    }

    @Override
    public void onPrepare(Activity activity) {
        // Unlike the base class, a null activity is rejected here in prepare.
        if (activity == null)
            throw new IllegalArgumentException();


        Window window = activity.getWindow();
        if (window == null) {
            // Without a window no snapshot is taken, and the field keeps whatever it already held.
            return;
        }

        snapshot = snapshot();
        snapshot.takeSnapshot(window.getDecorView());
    }

    @Override
    public Executor threadOn() {
        return Global.instance().executor();
    }

    @Override
    public Map<String, Object> onAction(final Activity activity) {
        return snapshot == null ? null : snapshot.getSnapshot();
    }

    private Snapshot snapshot() {
        // An unknown name returns null from the map, so this falls back to the default entry.
        Snapshot snapshot = map.get(Switcher.value("Snapshot", "UiDescriptionSnapshot"));
        if (snapshot == null) {
            snapshot = map.get(DEFAULT_SNAPSHOT_NAME);
            if (snapshot == null) {
                // Reached only if the default entry was removed from the public map.
                snapshot = new EmptySnapshot();
            }
        }
        return snapshot;
    }
}
