package com.taobao.message.kit.chain;

/**
 * A chain step that takes over an error raised by the steps before it and emits a replacement.
 */
public interface IErrorResumeNextNode<OUT_PARAM> extends INode<Throwable, OUT_PARAM> {
}
