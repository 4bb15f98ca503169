/*
 * Top-level tracking settings: an enable flag and per-page PageTrackerConfig entries keyed by
 * string.
 */
package com.alibaba.lst.wireless.brilarel.utils;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class ViewTrackConfig {
    public boolean enable;
    public HashMap<String, PageTrackerConfig> pageTrackerMap;
}
