package com.taobao.abtest.model;

import java.io.Serializable;

/**
 * One A/B test of a group: its name, the bucket this user is in, its type (0 is an A/B test),
 * expiry (seconds) and the lowest app version it applies to.
 */
public class ABTestDataItem implements Serializable {
    public String group;
    public String btsName;
    public String bucketName;
    public int type;
    public long expTime;
    public String version;
}
