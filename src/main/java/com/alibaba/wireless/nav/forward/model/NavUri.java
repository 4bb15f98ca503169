package com.alibaba.wireless.nav.forward.model;

import java.util.List;

/**
 * One navigation rule of the nav config: the URI pattern(s) it matches, the page (component)
 * that opens for them, and the app versions it applies to.
 */
public class NavUri {
    private String uri;
    private List<String> uris;
    private String componentName;
    private String minVer;
    private String maxVer;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<String> getUris() {
        return uris;
    }

    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getMinVer() {
        return minVer;
    }

    public void setMinVer(String minVer) {
        this.minVer = minVer;
    }

    public String getMaxVer() {
        return maxVer;
    }

    public void setMaxVer(String maxVer) {
        this.maxVer = maxVer;
    }
}
