package com.alibaba.wlc.service.judge.bean;

import java.util.List;

/**
 * What the account risk judgment is made from: the risky apps, the account's risk identifiers
 * (comma-separated) and whether the security app is installed.
 */
public class JudgeData {
    public List<SoftRisk> virus;
    public String accountRisks;
    public boolean qdInstalled;
}
