package com.taobao.message.container.dynamic.model;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;

import java.util.List;
import java.util.Map;

/**
 * A page config (version 2): the layers to render, the tracking of the page, and configuration
 * for components by id.
 */
public class PageConfigProtocol {
    public List<ComponentInfo> components;
    public UserTrackInfoEx userTrack;
    public Map<String, ComponentConfigurableInfo> componentConfig;

    /**
     * Page name and spm of the page, and the properties reported with it; values may hold
     * $ placeholders filled from the page params.
     */
    public static class UserTrackInfoEx {
        public String pageName;
        public String spm;
        public Map<String, Object> cntProps;
        public Map<String, Object> urlProps;
        public Map<String, String> utProps;
    }
}
