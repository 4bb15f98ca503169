package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

/**
 * The host's push (ACCS) channel, which the native sync SDK binds and listens on for a sync type.
 */
@Keep
public interface IAccsChannel {
}
