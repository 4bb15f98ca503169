package com.rd.animation.data;

/**
 * One frame's values of an indicator animation.
 */
public interface Value {
}
