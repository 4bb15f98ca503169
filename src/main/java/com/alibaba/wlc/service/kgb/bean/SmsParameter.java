package com.alibaba.wlc.service.kgb.bean;

/**
 * One message sent to the cloud scan: its sender and text.
 */
public class SmsParameter {
    public String sender;
    public String content;
}
