// Stand-in for the Phenix image library (com.taobao.phenix.compat.TBScheduler4Phenix): Phenix's schedulers;
// Phenix runs on its own loader threads here, so there is nothing to set up.
package com.taobao.phenix.compat;

public class TBScheduler4Phenix {
    public static void setupScheduler(boolean taobaoScheduler, boolean newThreadModel) {
    }
}
