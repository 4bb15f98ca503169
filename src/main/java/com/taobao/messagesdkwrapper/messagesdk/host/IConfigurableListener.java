package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

/**
 * Told that the host's configuration changed.
 */
@Keep
public interface IConfigurableListener {
    void onConfigChanged();
}
