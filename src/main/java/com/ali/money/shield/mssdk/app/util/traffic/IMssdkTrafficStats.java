package com.ali.money.shield.mssdk.app.util.traffic;

/**
 * One source of an app's network byte counts by uid.
 */
public interface IMssdkTrafficStats {

    long getUidRxBytes(int uid);

    long getUidTxBytes(int uid);
}
