// Stand-in for MediaTek's performance service (com.mediatek.pps): there is no such service here, so init
// fails (-1) and no resource is granted.
package com.mediatek.pps;

import android.content.Context;

public class PPS {

    public static int init(Context context, boolean enable) {
        return -1;
    }

    /** The token of the granted resource; null, as nothing is granted. */
    public static String requireResource(Object resource) {
        return null;
    }

    public static void releaseResource(String token) {
    }

    public static void recycle() {
    }
}
