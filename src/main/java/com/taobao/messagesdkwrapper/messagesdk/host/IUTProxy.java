package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

/**
 * The host's tracking, which the native message SDK reports its events to.
 */
@Keep
public interface IUTProxy {
}
