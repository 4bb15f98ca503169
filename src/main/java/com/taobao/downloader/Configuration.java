package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.adpater.Monitor;

/**
 * Global settings of the downloader: the app context, the monitor told of each download, debug
 * logging and the current network type.
 */
public class Configuration {
    public static Context sContext;
    public static Monitor monitor;
    public static boolean logDebugEnabled;
    public static int networkType;
}
