package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

/**
 * The host's log, which the native message SDK writes to.
 */
@Keep
public interface ILog {
}
