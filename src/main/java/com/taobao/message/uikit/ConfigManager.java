package com.taobao.message.uikit;

import com.taobao.message.uikit.provider.AudioMediaProvider;

/**
 * What the host hands the message UI kit.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private AudioMediaProvider audioMediaProvider;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setAudioMediaProvider(AudioMediaProvider audioMediaProvider) {
        this.audioMediaProvider = audioMediaProvider;
    }
}
