package com.taobao.message.zhouyi.databinding.binding;

/**
 * Handler kept for an event action (not a data change); the bindings of this app register none.
 */
public interface IEventSync {
}
