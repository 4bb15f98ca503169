package com.alibaba.wireless.lst.platform.core;

/**
 * 环境
 */

public enum EnvEnum {
    /**
     * 线上
     */
    ONLINE,

    /**
     * 预发
     */
    PREPARE,

    /**
     * 日常
     */
    DAILY;
}
