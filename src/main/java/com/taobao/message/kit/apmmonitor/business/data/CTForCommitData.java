/*
 * Carries one key whose count in a closed minute slice set a new maximum: the key (a dimen or a
 * monitor point), that count, and the wall-clock time of the key's latest event in that slice.
 */
package com.taobao.message.kit.apmmonitor.business.data;

public class CTForCommitData {

    public long minuteMaxCount;

    // countPoint
    public String dimen;

    public long minuteMaxCountTimeMills;

    public String getDimen() {
        return dimen;
    }

    public long getMinuteMaxCount() {
        return minuteMaxCount;
    }

    public long getMinuteMaxCountTimeMills() {
        return minuteMaxCountTimeMills;
    }

    public void setDimen(String dimen) {
        this.dimen = dimen;
    }

    public void setMinuteMaxCount(long minuteMaxCount) {
        this.minuteMaxCount = minuteMaxCount;
    }

    public void setMinuteMaxCountTimeMills(long minuteMaxCountTimeMills) {
        this.minuteMaxCountTimeMills = minuteMaxCountTimeMills;
    }
}
