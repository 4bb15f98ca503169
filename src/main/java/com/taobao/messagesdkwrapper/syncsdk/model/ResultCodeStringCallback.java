package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

/**
 * Answer of a sync SDK call that gives a string.
 */
@Keep
public interface ResultCodeStringCallback {
    void run(ResultCode resultCode, String value);
}
