package com.taobao.message.zhouyi.databinding.transfer;

/**
 * Turns a value set on a field into the field's type.
 */
public interface ITypeTransfer {
    Object transfer(Object value);
}
