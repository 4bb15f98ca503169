package com.taobao.monitor.impl.data;

/**
 * The APM's view helpers (screen size, location and visible-area checks), the same as the white-page
 * monitor's com.taobao.monitor.terminator.utils.ViewUtils.
 */
public class ViewUtils extends com.taobao.monitor.terminator.utils.ViewUtils {
}
