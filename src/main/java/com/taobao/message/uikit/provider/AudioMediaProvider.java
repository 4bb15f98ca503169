package com.taobao.message.uikit.provider;

/**
 * The host's audio media for the message UI kit, handed in through
 * {@link com.taobao.message.uikit.ConfigManager#setAudioMediaProvider}.
 */
public interface AudioMediaProvider {
}
