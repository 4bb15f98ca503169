package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

/**
 * The host's mtop channel, through which the native sync SDK sends its requests for a sync type.
 */
@Keep
public interface IMtopChannel {
}
