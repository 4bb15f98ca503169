package com.taobao.message.chat.api.component.chat;

import android.view.View;

/**
 * A view stacked above the input bar: whether it raises the input bar's height, where it is shown
 * and its priority among the others.
 */
public class FloatViewHolder {
    public View view;
    public boolean influenceHeight;
    public int showIndex;
    public int priority;
}
