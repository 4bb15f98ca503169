package com.taobao.taolive.sdk.utils;

/**
 * How the live video is being shown: normally, as audio only (the app in the background) or in
 * the small floating window.
 */
public enum VideoStatus {
    VIDEO_NORMAL_STATUS,
    VIDEO_AUDIO_ONLY_STATUS,
    VIDEO_SMALL_STATUS
}
