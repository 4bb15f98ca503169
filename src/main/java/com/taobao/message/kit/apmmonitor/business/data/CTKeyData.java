/*
 * Holds one key's running count for the current minute slice and the wall-clock time of its last
 * counted event; rollovers zero the count rather than replace it.
 */
package com.taobao.message.kit.apmmonitor.business.data;

import java.util.concurrent.atomic.AtomicLong;

public class CTKeyData {

    public AtomicLong currCount;

    public long currCountTimeMills;

    public AtomicLong getCurrCount() {
        return currCount;
    }

    public long getCurrCountTimeMills() {
        return currCountTimeMills;
    }

    public void setCurrCount(AtomicLong currCount) {
        this.currCount = currCount;
    }

    public void setCurrCountTimeMills(long currCountTimeMills) {
        this.currCountTimeMills = currCountTimeMills;
    }
}
