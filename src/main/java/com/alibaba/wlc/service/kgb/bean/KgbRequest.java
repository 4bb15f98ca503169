package com.alibaba.wlc.service.kgb.bean;

import java.util.List;

/**
 * A cloud scan request: the apps, messages and urls to check, the position, and whether it covers
 * every installed app.
 */
public class KgbRequest {
    public List<AppParameter> apps;
    public List<SmsParameter> smses;
    public List<UrlParameter> urls;
    public String gps;
    public boolean fullScan;
}
