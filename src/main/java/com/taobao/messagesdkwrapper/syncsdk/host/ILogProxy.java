package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

/**
 * The host's log, which the native sync SDK writes to.
 */
@Keep
public interface ILogProxy {
}
