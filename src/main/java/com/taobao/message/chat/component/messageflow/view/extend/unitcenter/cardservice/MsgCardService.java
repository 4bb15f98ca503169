package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.cardservice;

import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge.IPelriToWeexBridge;

/**
 * The service of a message card: hands the card's life and touch events (create, appear,
 * disappear, click, long click) to its Weex page, the answer coming back to the callback;
 * onDestroyed drops what is pending. The same events as the PelriTo card's bridge.
 */
public interface MsgCardService extends IPelriToWeexBridge {
}
