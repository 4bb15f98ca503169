package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

/**
 * The host's full-link tracer for one business type and section, which the native SDK reports
 * its steps to.
 */
@Keep
public interface IFullLink {
}
