package com.taobao.message.zhouyi.databinding;

/**
 * Computes the value of a field that is linked to other fields.
 */
public interface IGetValue {
    Object get();
}
