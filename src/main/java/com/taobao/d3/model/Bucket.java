package com.taobao.d3.model;

/**
 * Bucket is read from the JSON of an experiment config.
 */
public class Bucket {

    // 适用于配置按比例分流的含义来说
    public String name;

    // 白名单 用户名,分割
    public String whiteList;

    // 分流
    public long percentage;

    // 业务参数配置
    public String config;
}
