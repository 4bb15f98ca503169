package com.tmall.android.dai.internal.config;

/**
 * Data of the config endpoint's answer: the config JSON.
 */
public class MtopConfigResponseData {
    public String config;
}
