// Stand-in for the Phenix image library (com.taobao.phenix.compat.TBNetwork4Phenix): sets Phenix up to load over the network
// (Phenix's own HttpURLConnection loader here) and to follow network quality (no monitor here).
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.intf.Phenix;

public class TBNetwork4Phenix {
    public static void setupHttpLoader(Context context) {
        Phenix.instance().with(context);
    }

    public static void setupQualityChangedMonitor() {
    }
}
