/*
 * Tracks one view's probe results: a hit counter, an error flag, and the sorted set of probe keys
 * recorded for it. TBMsgViewMonitorInfo reads these to decide whether the view failed and which
 * codes to report.
 */
package com.taobao.stable.probe.monitor.view;

import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

import stable.probe.support.ProbeKey;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * TBMsgViewElement
 *
 */
public class TBMsgViewElement {

    public int count;

    public boolean error;

    @JSONField(serialize = false)
    public View view;

    public SortedSet<ProbeKey> items;

    public TBMsgViewElement(View view) {
        this.view = view;
        // TreeSet keeps the keys sorted, requires ProbeKey to be comparable, and drops keys that
        // compare as equal.
        items = new TreeSet<>();
    }

    public void increment() {
        count++;
    }

    public int getCount() {
        return count;
    }

    public void add(ProbeKey key) {
        items.add(key);
    }

    public SortedSet<ProbeKey> getItems() {
        return items;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
