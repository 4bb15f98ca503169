package com.alibaba.wlc.service.kgb.bean;

import com.alibaba.wlc.service.app.bean.ThreatDefs;

/**
 * One app sent to the cloud scan: the hash (type and value) and what identifies the app.
 */
public class AppParameter {
    public ThreatDefs.HashType type;
    public String data;
    public long size;
    public String id;
    public String pkgName;
    public String installTime;
    public String version;
    public String certMd5;
    public String appName;
    public String extraData;
}
