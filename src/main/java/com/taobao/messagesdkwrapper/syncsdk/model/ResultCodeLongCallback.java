package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

/**
 * Answer of a sync SDK call that gives a number (such as a native handle).
 */
@Keep
public interface ResultCodeLongCallback {
    void run(ResultCode resultCode, long value);
}
