package com.taobao.message.container.dynamic.model;

import com.taobao.message.container.common.component.ComponentInfo;

import java.util.List;

/**
 * A page config (version 1): its tag and version, tracking, and the layers to render.
 */
public class PageConfigInfo {
    public String pageTag;
    public int pageVersion;
    public UserTrackInfo userTrack;
    public List<ComponentInfo> layers;

    public static class UserTrackInfo {
        public String pageName;
        public String spm;
    }
}
