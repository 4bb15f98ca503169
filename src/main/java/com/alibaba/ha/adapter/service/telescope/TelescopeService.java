package com.alibaba.ha.adapter.service.telescope;

/**
 * The adapter's performance service: keeps the boot path (the activities a cold start passes
 * through) and when it was set.
 */
public class TelescopeService {

    private String[] bootPath;
    private long bootPathTime;

    public void setBootPath(String[] bootPath, long time) {
        this.bootPath = bootPath;
        this.bootPathTime = time;
    }

    public String[] getBootPath() {
        return bootPath;
    }

    public long getBootPathTime() {
        return bootPathTime;
    }
}
