package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

/**
 * The host's configuration, which the native sync SDK reads its settings from.
 */
@Keep
public interface ICommonConfig {
}
