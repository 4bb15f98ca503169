package com.taobao.taolive.sdk.utils;

/** The state the shared live video view is in. */
public enum VideoStatus {
    VIDEO_NORMAL_STATUS
}
