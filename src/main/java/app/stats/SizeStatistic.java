/*
 * Accumulates the sizes of reported items. Roughly hourly, it sends one sampled track event with
 * the count, the total, the largest size and the number of sizes over 5120, then starts over.
 */
package app.stats;

import app.sdk.core.track.TrackEvents2;

public class SizeStatistic {
    public int totalSize = 0;
    public int count = 0;
    public int overThresholdCount = 0;
    public int maxSize = 0;
    public long startTime = 0;
    public String tag;

    public SizeStatistic(String tag) {
        this.tag = tag;
    }

    public synchronized void add(int size) {
        // The window starts at the first add after a report, not at construction.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (size > maxSize) {
            maxSize = size;
        }

        if (size > 5120) {
            overThresholdCount++;
        }

        totalSize += size;
        count++;

        // 每过1小时log一次
        if (System.currentTimeMillis() - startTime > 1000 * 60 * 60) {
            startTime = 0;
            TrackEvents2.trackSampled("tracklog",
                    "track_statistic",
                    1000,
                    0,
                    "statistic count: " + count + " all size: " + totalSize + " maxlenth: " + maxSize + " overstep threshold count: " + overThresholdCount,
                    tag);
            reset();
        }
    }

    public void reset() {
        totalSize = 0;
        count = 0;
        maxSize = 0;
        overThresholdCount = 0;
    }
}
