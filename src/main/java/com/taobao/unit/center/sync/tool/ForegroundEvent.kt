package com.taobao.unit.center.sync.tool

/** The app coming back to the foreground, or going to the background. */
enum class ForegroundEvent {
    BACK_2_FORE,
    FORE_2_BACK
}
