package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

/**
 * The host's full-link tracer, which the native sync SDK reports the steps of a sync type to.
 */
@Keep
public interface ISyncFullLink {
}
