package com.taobao.taolive.qa.millionbaby.Model;

/**
 * One message polled from the CDN: its type (subject, answer, final...), the JSON value, the CDN
 * time of the message and the local time when it was fetched.
 */
public class CdnObject {
    public String type;
    public String value;
    public long cdnTime;
    public long cdnSysTime;
}
