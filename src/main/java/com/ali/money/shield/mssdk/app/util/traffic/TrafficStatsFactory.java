/*
 * Hands out one shared, lazily created instance per traffic source. Types 0, 1 and 2 pick the
 * three implementations, and any other value falls back to the type 0 instance.
 */
package com.ali.money.shield.mssdk.app.util.traffic;

public class TrafficStatsFactory {
    /**
     * Each field is filled on the first request for its type and reused by every later request.
     */
    public static TrafficStatsFromXtQtaguid mX;
    public static TrafficStatsFromUidStat mU;
    public static TrafficStatsDefault mD;

    /** 0:default; 1:uidStat; 2:xtQtaguid; **/
    public static IMssdkTrafficStats create(int type) {
        switch (type) {
            case 0:
                if (mD == null) {
                    mD = new TrafficStatsDefault();
                }
                return mD;
            case 1:
                if (mU == null) {
                    mU = new TrafficStatsFromUidStat();
                }
                return mU;
            case 2:
                if (mX == null) {
                    mX = new TrafficStatsFromXtQtaguid();
                }
                return mX;
        }
        // An unknown type such as -1 or 3 reaches here and gets the same object as type 0.
        if (mD == null) {
            mD = new TrafficStatsDefault();
        }
        return mD;
    }
}
