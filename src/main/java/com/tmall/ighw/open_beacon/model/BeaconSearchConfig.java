package com.tmall.ighw.open_beacon.model;

import java.util.List;

/**
 * Settings of one beacon search: the scan periods (ms; a non-positive value takes the scanner's
 * default), the pause after a failed business query and the uuids whose beacons are reported raw.
 */
public class BeaconSearchConfig {
    public long foregroundScanPeriod;
    public long backgroundScanPeriod;
    public long foregroundBetweenScanPeriod;
    public long backgroundBetweenScanPeriod;
    public long queryBizDataMinInterval = 20000;
    public List<String> customUuids;

    /**
     * Whether the uuid is one of customUuids, ignoring case.
     */
    public boolean isCustomUuid(String uuid) {
        if (uuid == null || customUuids == null) {
            return false;
        }
        for (String customUuid : customUuids) {
            if (uuid.equalsIgnoreCase(customUuid)) {
                return true;
            }
        }
        return false;
    }
}
