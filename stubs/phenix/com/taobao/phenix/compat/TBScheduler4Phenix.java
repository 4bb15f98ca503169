// Stand-in for the Phenix image library (com.taobao.phenix.compat.TBScheduler4Phenix): Phenix's schedulers; Phenix runs on its
// own loader threads here, so the choice is kept only.
package com.taobao.phenix.compat;

public class TBScheduler4Phenix {
    private static volatile boolean useTaobaoScheduler;
    private static volatile boolean useNewThreadModel;

    public static void setupScheduler(boolean taobaoScheduler, boolean newThreadModel) {
        useTaobaoScheduler = taobaoScheduler;
        useNewThreadModel = newThreadModel;
    }
}
