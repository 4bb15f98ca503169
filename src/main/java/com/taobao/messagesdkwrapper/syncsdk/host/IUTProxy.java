package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

/**
 * The host's tracking, which the native sync SDK reports its events to.
 */
@Keep
public interface IUTProxy {
}
