package com.taobao.message.container.common.layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * A layout style (such as "flexbox") that places a child view in its container from a style
 * description, given as a string or already parsed.
 */
public interface MDCLayout<INFO> {

    String getStyleType();

    void addView(String info, View view, ViewGroup container);

    void addView(INFO info, View view, ViewGroup container);
}
