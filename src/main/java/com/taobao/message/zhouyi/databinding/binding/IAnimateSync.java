package com.taobao.message.zhouyi.databinding.binding;

/**
 * Animation handler kept for a view class; the bindings of this app register none.
 */
public interface IAnimateSync {
}
