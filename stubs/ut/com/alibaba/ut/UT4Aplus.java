// Stand-in for the UT web-tracking bridge (com.alibaba.ut.UT4Aplus): keeps the context it is set up with.
package com.alibaba.ut;

import android.content.Context;

public class UT4Aplus {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
