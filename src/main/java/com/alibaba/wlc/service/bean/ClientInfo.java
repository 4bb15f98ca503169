package com.alibaba.wlc.service.bean;

/**
 * The client a request of the security service comes from: the app, the device and the user.
 */
public class ClientInfo {
    public String appKey;
    public String appVersion;
    public String pkgName;
    public String sdkVersion;
    public String osVersion;
    public String model;
    public String brand;
    public String userId;
    public String userNick;
    public String umid;
    public String utdid;
}
