package com.alibaba.android.prefetchx.plugin.jsmodule;

/**
 * These values are mutable statics read on every call, so changes take effect on later prefetches.
 */
public class PXJConfig {
    //Android模块解析降级开关
    public static boolean JSMODULE_ENABLE = true;
    //Android JS Service 启动降级开关  false为关闭
    public static boolean JSSERVICE_ENABLE = false;
    //Android 系统版本阈值
    public static int SYSTEM_VERSION = 23;
    //默认Combo 最大个数
    public static int MAX_COMBO = 40;
    //默认Combo 最大长度 默认5MB
    public static long MAX_MEMORY = 1024 * 1024 *5;
    //默认Combo 缓存，最大长度 默认1MB
    public static long MAX_LENGTH = 1024 * 1024 *1;
    //默认下载模块的超时拦截时间
    public static long TIMEOUT_INTERVAL = 3500;
}
