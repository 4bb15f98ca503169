package com.taobao.monitor.terminator.impl;

/**
 * Turns one kind of object into another (a record into text, text into a description, ...).
 */
public interface ObjectTransfer<F, T> {

    T transfer(F input);
}
