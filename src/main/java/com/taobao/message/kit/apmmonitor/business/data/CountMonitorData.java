/*
 * Describes one counted event: the monitor point, the dimen it is counted under, a data name such
 * as a thread name, and two capture-time clocks. The main constructor stamps both clocks, so the
 * object records when it was built rather than when it is processed.
 */
package com.taobao.message.kit.apmmonitor.business.data;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public class CountMonitorData {
    public long currentTimeMills;
    public long realtimeMillis;
    
    // monitor point
    public String monitorPoint;
    // count dimension
    public String dimen;
    // ThreadName
    public String dataName;

    public long currCount;

    public CountMonitorData() {
    }

    public long getCurrCount() {
        return currCount;
    }

    public long getCurrentTimeMills() {
        return currentTimeMills;
    }

    public String getDataName() {
        return dataName;
    }

    public String getDimen() {
        return dimen;
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

    public long getRealtimeMillis() {
        return realtimeMillis;
    }
    
    public void setCurrCount(long currCount) {
        this.currCount = currCount;
    }

    public void setCurrentTimeMills(long currentTimeMills) {
        this.currentTimeMills = currentTimeMills;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDimen(String dimen) {
        this.dimen = dimen;
    }

    public void setMonitorPoint(String monitorPoint) {
        this.monitorPoint = monitorPoint;
    }

    public void setRealtimeMillis(long realtimeMillis) {
        this.realtimeMillis = realtimeMillis;
    }

    public CountMonitorData(@NonNull String monitorPoint, @NonNull String dimen,
            @NonNull String dataName) {
        this.monitorPoint = monitorPoint;
        // Trimming makes names that differ only by outer spaces count under one key; a null dimen
        // throws here.
        this.dimen = dimen.trim();
        this.dataName = dataName;
        //the elapsed time since boot, including sleep in milliseconds
        this.realtimeMillis = SystemClock.elapsedRealtime();
        // Boot-based time drives the minute slicing in CTProcessNode and is unaffected by
        // wall-clock changes; this wall-clock time is only copied into CTKeyData for reporting.
        this.currentTimeMills = System.currentTimeMillis();
    }
}
