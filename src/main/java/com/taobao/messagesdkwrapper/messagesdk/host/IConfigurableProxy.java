package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

/**
 * The host's configuration, which the native message SDK reads its switches from.
 */
@Keep
public interface IConfigurableProxy {
}
