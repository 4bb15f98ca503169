package com.taobao.artc.internal;

import android.content.Context;

/**
 * The engine's process-wide state: the app context, whether ACCS is set up (an AccsStatus ordinal)
 * and whether its connection is up.
 */
public class ArtcGlobal {
    public static Context context;
    public static volatile int isAccsInit = ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal();
    public static volatile boolean isAccsConnectd = false;
}
