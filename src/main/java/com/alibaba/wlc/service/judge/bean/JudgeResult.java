package com.alibaba.wlc.service.judge.bean;

/**
 * The account risk judgment: its result type, risk score and the message shown to the user.
 */
public class JudgeResult {
    public int result;
    public int score;
    public String msg;
}
