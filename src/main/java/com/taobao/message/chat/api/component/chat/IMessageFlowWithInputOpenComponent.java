package com.taobao.message.chat.api.component.chat;

import android.view.View;

import com.taobao.message.container.common.component.IComponentized;

/**
 * The message list with the input bar under it: other components may put views above the input
 * bar.
 */
public interface IMessageFlowWithInputOpenComponent extends IComponentized {

    void addInputHeader(View view, boolean influenceHeight);

    void addInputHeader(View view, boolean influenceHeight, int showIndex, int priority);

    void removeInputHeader(View view, boolean changeHeight);

    boolean containInputHeader(String inputHeaderName);
}
