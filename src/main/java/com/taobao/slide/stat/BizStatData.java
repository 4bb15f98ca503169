package com.taobao.slide.stat;

/**
 * One business stat of a slide request: the app version, the business and its pod version, the
 * response code and the matched etag. The stat reporter commits it on success or failure.
 */
public class BizStatData {
    public String appVersion;
    public String bizId;
    public String podVer;
    public int errorCode;
    public String etag;
}
