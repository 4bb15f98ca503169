package com.taobao.downloader.request;

/**
 * Settings of a download request: the business that asks and the directory the files go to.
 */
public class Param {
    public String bizId;
    public String fileStorePath;
    public int downloadStrategy;
    /** Allowed networks as bits. */
    public int network;
    public boolean notificationUI;
}
