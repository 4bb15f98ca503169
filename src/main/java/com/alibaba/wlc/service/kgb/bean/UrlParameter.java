package com.alibaba.wlc.service.kgb.bean;

/**
 * One url sent to the cloud scan.
 */
public class UrlParameter {
    public String url;
}
