package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

/**
 * Answer of a sync SDK call.
 */
@Keep
public interface ResultCodeCallback {
    void run(ResultCode resultCode);
}
