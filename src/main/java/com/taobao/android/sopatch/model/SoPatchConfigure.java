/*
 * Patch configuration for one app version. Type, priority and beta flag are fixed at construction,
 * while md5, mode and the zip entry list are filled in later through setters.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class SoPatchConfigure {
    public final String appVersion;
    public final String type;
    public final int priority;
    public final boolean beta;
    public String md5;
    /**
     * Starts as "remote" until setMode replaces it.
     */
    public String mode = "remote";
    /**
     * Stays null until setZipTexts is called; the getter returns this same list, so callers that
     * change it change the configure.
     */
    public List<SoPatchZipText> zipTexts;

    public SoPatchConfigure(
            String appVersion,
            String type,
            int priority,
            boolean beta) {
        this.appVersion = appVersion;
        this.type = type;
        this.priority = priority;
        this.beta = beta;
    }

    public String appVersion() {
        return appVersion;
    }

    public String type() {
        return type;
    }

    public int priority() {
        return priority;
    }

    public boolean isBeta() {
        return beta;
    }

    public String md5() {
        return md5;
    }

    public String mode() {
        return mode;
    }

    public List<SoPatchZipText> getZipTexts() {
        return zipTexts;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setZipTexts(List<SoPatchZipText> zipTexts) {
        this.zipTexts = zipTexts;
    }
}
