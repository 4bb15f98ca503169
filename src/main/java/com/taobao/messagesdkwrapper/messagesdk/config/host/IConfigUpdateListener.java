package com.taobao.messagesdkwrapper.messagesdk.config.host;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;

import java.util.Map;

/**
 * Told the new versions of config spaces, keyed by space id.
 */
@Keep
public interface IConfigUpdateListener {
    void onVersionUpdate(Map<String, ConfigVersion> value);
}
