/*
 * Forwards init and log to an optional LogDelegate; until setDelegate supplies one, both calls do
 * nothing.
 */
package com.huawei.hms.base.log;

import android.content.Context;

public class DelegatingLogger implements LogDelegate {
    public LogDelegate delegate;

    @Override
    public void init(Context context, String sdkName) {
        // An init made before setDelegate is dropped, not replayed to a delegate set later.
        if (delegate != null) {
            delegate.init(context, sdkName);
        }
    }

    @Override
    public void setDelegate(LogDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void log(String tagPrefix, int level, String msg, String tag) {
        // The prefixed value is built but the arguments are forwarded unchanged.
        String tagTem = "HMSSDK_" + msg;
        if (delegate != null) {
            delegate.log(tagPrefix, level, msg, tag);
        }
    }
}
