package com.taobao.message.container.annotation.model;

/**
 * What a binder emits once it has filled the fields of its target.
 */
public class InjectResult {
}
