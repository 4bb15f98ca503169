// Stand-in for the Phenix image library's scheduling model (com.taobao.rxm.common.RxModel4Phenix): whether work is posted at
// the front of its queue; kept.
package com.taobao.rxm.common;

public class RxModel4Phenix {
    private static volatile boolean usePostAtFront;

    public static void setUsePostAtFront(boolean postAtFront) {
        usePostAtFront = postAtFront;
    }
}
