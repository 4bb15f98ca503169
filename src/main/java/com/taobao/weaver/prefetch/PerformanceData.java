package com.taobao.weaver.prefetch;

/**
 * Timing of one data prefetch, kept with its response.
 */
public class PerformanceData {
}
