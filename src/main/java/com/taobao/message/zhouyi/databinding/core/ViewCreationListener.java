package com.taobao.message.zhouyi.databinding.core;

import android.util.AttributeSet;
import android.view.View;

/**
 * Told of each view an inflater creates, with the attributes it was created from.
 */
public interface ViewCreationListener {
    void onViewCreated(View view, AttributeSet attrs);
}
