/*
 * Base for a feature bound to a host view; the host is stored by setHost and read by getHost, and
 * subclasses set themselves up in constructor.
 */
package com.taobao.android.pissarro.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扩展功能基类
 */

public abstract class AbsFeature<T extends View> {

    public T mHost;

    public T getHost() {
        return mHost;
    }

    public void setHost(T host) {
        mHost = host;
    }

    /**
     * 可根据需要，实现 {@link AttributeSet} 的读取
     */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyleAttr);
}
