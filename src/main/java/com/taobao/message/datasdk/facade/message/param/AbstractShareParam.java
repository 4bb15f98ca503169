package com.taobao.message.datasdk.facade.message.param;

/**
 * Base of the params of share messages; each kind adds its own fields.
 */
public abstract class AbstractShareParam {
}
