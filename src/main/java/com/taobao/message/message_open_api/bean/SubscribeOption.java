package com.taobao.message.message_open_api.bean;

/**
 * How a subscription to container events holds: intercept ends it when an event is cancelled,
 * sticky keeps it past the page's exit (the container's releaseAfterEventCanceled and
 * releaseAfterPageExit).
 */
public class SubscribeOption {
    public boolean intercept;
    public boolean sticky;
}
