// Stand-in for the Phenix image library (com.taobao.phenix.chain.DefaultSchedulerSupplier): whether results are posted at
// the front of the main thread's queue; kept.
package com.taobao.phenix.chain;

public class DefaultSchedulerSupplier {
    private static volatile boolean usePostFrontUI;

    public static void setUsePostFrontUI(boolean postFront) {
        usePostFrontUI = postFront;
    }
}
