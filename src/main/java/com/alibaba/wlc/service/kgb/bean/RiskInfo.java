package com.alibaba.wlc.service.kgb.bean;

import java.util.List;

/**
 * The scan config the server hands out: its feature code, the two lists and the full-scan interval
 * (ms).
 */
public class RiskInfo {
    public int code;
    public List<String> whiteList;
    public List<String> blackList;
    public long timestamp;
}
