package com.huawei.hms.base.log;

import android.content.Context;

/**
 * Where the SDK's log lines go.
 */
public interface LogDelegate {
    void init(Context context, String sdkName);

    void setDelegate(LogDelegate delegate);

    void log(String tagPrefix, int level, String msg, String tag);
}
