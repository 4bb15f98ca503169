package com.alibaba.wireless.wangwang.floatview;

import java.util.List;

/**
 * The floating-view config as it arrives from Orange ("float_view_config") or an accs "floatWin"
 * message. Every value is text; FloatViewManager parses the numbers, flags and times.
 */
public class FloatViewModel {
    public String id;
    public String hasCloseBtn;
    public String x;
    public String y;
    public String image;
    public String url;
    public String startTime;
    public String endTime;
    public List<String> devices;
    public String minOsVersion;
    public String maxOsVersion;
    public String aboveOtherApps;
}
