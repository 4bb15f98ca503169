package com.taobao.message.container.common.mvp;

/**
 * A state that is never changed after it is made, so it can be kept for going back.
 */
public class ImmutableState extends BaseState {
}
