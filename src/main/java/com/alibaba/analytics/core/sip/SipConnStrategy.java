/*
 * Holds one IP and port endpoint together with a count of failed attempts against it. The count
 * starts at zero, countFail adds one, and setFailCount can overwrite or reset it.
 */
package com.alibaba.analytics.core.sip;

public class SipConnStrategy {
    public String ip;
    public int port;
    public int failCount;

    public SipConnStrategy(String ip, int port) {
        this.ip = ip;
        this.port = port;
        this.failCount = 0;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void countFail() {
        this.failCount++;
    }
}
