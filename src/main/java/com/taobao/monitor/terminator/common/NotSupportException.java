package com.taobao.monitor.terminator.common;

/**
 * Thrown for a report the monitor cannot take, such as one with more than one value map.
 */
public class NotSupportException extends RuntimeException {
}
