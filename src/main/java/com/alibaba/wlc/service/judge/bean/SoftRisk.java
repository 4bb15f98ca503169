package com.alibaba.wlc.service.judge.bean;

/**
 * One risky app found on the device: its threat type and risk level.
 */
public class SoftRisk {
    public int type;
    public int level;
}
