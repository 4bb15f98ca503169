package com.ali.money.shield.mssdk.util;

import com.alibaba.wlc.service.bean.ClientInfo;

/**
 * The SDK's settings from init: the MTOP app key indexes, the app key, the user and device ids and
 * the client info built from them (once, then reused by every request).
 */
public class GlobalConfig {
    public static int sOnlineIndex = 0;
    public static int sDailyIndex = 0;
    public static String sAppKey = "";

    public static String sUserId = "";
    public static String sUserNick = "";
    public static String sTtid = "";
    public static String sUmid = "";
    public static String sUtdid = "";

    public static ClientInfo sClientInfo;
}
