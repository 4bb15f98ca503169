/*
 * Holds a debug flag that stays false until setIsDebug is called, plus the context it was built
 * with; setLogServerUrl ignores its argument.
 */
package com.taobao.android.jarviswe.config;

import android.content.Context;

public class JarvisDebugConfig implements IDebugConfig {
    public boolean mIsDebug = false;
    public Context mContext;
    public JarvisDebugConfig(Context context) {
        mContext = context;
    }

    @Override
    public boolean isDebug() {
        return mIsDebug;
    }

    @Override
    public void setIsDebug(boolean debug) {
        mIsDebug = debug;
    }

    @Override
    public void setLogServerUrl(String logServerUrl) {

    }
}
