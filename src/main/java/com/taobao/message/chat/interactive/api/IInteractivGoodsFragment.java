package com.taobao.message.chat.interactive.api;

import com.taobao.message.chat.interactive.IGoodsControlListener;

/** The goods fragment of the interactive detail page: it hands its view's events to a listener. */
public interface IInteractivGoodsFragment {

    void setGoodsControlListener(IGoodsControlListener goodsControlListener);
}
