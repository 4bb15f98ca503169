/*
 * Plain data holder for per-page tracking settings. It holds the page identity, common and extra
 * parameters, and maps from a string key to exposure and click settings for individual views.
 */
package com.alibaba.lst.wireless.brilarel.utils;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class PageTrackerConfig {
    public String activityName;
    public String pageName;
    /**
     * Starts true, so attaching stays on unless the loaded settings turn it off.
     */
    public boolean shouldAttach = true;
    public HashMap<String, String> commonParams;
    public HashMap<String, String> params;
    public HashMap<String, ExposureTrackerConfig> exposureMap;
    public HashMap<String, ClickTrackerConfig> clickMap;
    public HashMap<String, Object> exposureRecyclerViewMap;

    @Keep
    public static class ExposureTrackerConfig {
        public String key;
        public String viewName;
        public String pageName;
        public HashMap<String, String> params;
    }

    @Keep
    public static class ClickTrackerConfig {
        public String key;
        public String viewName;
        public String pageName;
        public HashMap<String, String> params;
        public HashMap<String, String> nextPageParams;
    }
}
