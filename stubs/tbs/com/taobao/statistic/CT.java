// Stand-in for the control types of Taobao's older tracking API (com.taobao.statistic.CT); a click's
// control name is prefixed with its type.
package com.taobao.statistic;

public enum CT {
    Button
}
