package com.taobao.message.zhouyi.databinding.binding;

/**
 * Handler kept for an attribute that flows from the view back to the model; the bindings of this
 * app register none.
 */
public interface ISyncToModel {
}
