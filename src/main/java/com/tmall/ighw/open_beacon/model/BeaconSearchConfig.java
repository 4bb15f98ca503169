package com.tmall.ighw.open_beacon.model;

import java.util.List;

/**
 * How a beacon search runs: the scan periods in the foreground and background (ms), the shortest
 * wait between two shop queries after one failed (ms), and the beacon UUIDs whose raw data is reported
 * as it is instead of being looked up.
 */
public class BeaconSearchConfig {

    public long foregroundScanPeriod;
    public long backgroundScanPeriod;
    public long foregroundBetweenScanPeriod;
    public long backgroundBetweenScanPeriod;
    public long queryBizDataMinInterval;
    public List<String> customUuids;

    /** UUIDs compare without regard to case (a scanned id prints in lower case). */
    public boolean isCustomUuid(String uuid) {
        if (uuid == null || customUuids == null) {
            return false;
        }
        for (String custom : customUuids) {
            if (uuid.equalsIgnoreCase(custom)) {
                return true;
            }
        }
        return false;
    }
}
