package com.taobao.artc.internal;

import android.app.Application;
import android.content.Context;

import com.taobao.artc.api.AConstants;

/**
 * The engine's process-wide state: the app context and application, whether ACCS is set up (an
 * AccsStatus ordinal) and whether its connection is up, where usage figures go, the beauty
 * engine's auth code, and the switches that bypass beauty and video preprocessing.
 */
public class ArtcGlobal {
    public static Context context;
    public static Application appInstance;
    public static volatile int isAccsInit = ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal();
    public static volatile boolean isAccsConnectd = false;
    public static AConstants.ArtcUtType utType = AConstants.ArtcUtType.ARTC_UT_UNKNOWN;
    public static String alinnAuthCode;
    public static volatile boolean bypassBeauty = false;
    public static volatile boolean bypassVideoPreprocess = false;
}
