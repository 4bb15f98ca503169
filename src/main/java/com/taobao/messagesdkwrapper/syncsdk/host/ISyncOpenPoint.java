package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

/**
 * Lets the host decide how many messages of each business the native sync SDK shows.
 */
@Keep
public interface ISyncOpenPoint {
}
