package com.alibaba.wireless.lstretailer.main.uiconfig.splash;

/**
 * One start-page image: its address, how long it shows, when it is valid and where a tap leads.
 */
public class SplashImageModel {
    public String image;
    public Integer interval;
    public String startTime;
    public String endTime;
    public String url;
}
