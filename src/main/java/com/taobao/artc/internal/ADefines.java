package com.taobao.artc.internal;

/**
 * The engine's internal states.
 */
public class ADefines {
    public enum AccsStatus {
        ARTC_ACCS_UNINIT,
        ARTC_ACCS_INIT
    }
}
