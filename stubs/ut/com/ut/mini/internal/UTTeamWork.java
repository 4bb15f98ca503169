// Stand-in for the UT tracking SDK (com.ut.mini.internal.UTTeamWork): the tracking session id, one per
// process run.
package com.ut.mini.internal;

import java.util.UUID;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private final String utsid = UUID.randomUUID().toString().replace("-", "");

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public String getUtsid() {
        return utsid;
    }
}
