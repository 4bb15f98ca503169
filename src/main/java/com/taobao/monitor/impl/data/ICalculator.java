package com.taobao.monitor.impl.data;

/**
 * Tells how far a page has drawn: a visible percent from 0 up.
 */
public interface ICalculator {
    float calculate();
}
