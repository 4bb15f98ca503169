package com.alibaba.motu.crashreportadapter.module;

/**
 * A module that the crash-report adapter hands to its handler to report.
 */
public class AdapterBase {
}
