/*
 * Describes one downloadable patch zip by URL, version, checksum and size, plus the list of
 * library entries it holds. That list is set separately and searched by library name.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class SoPatchZipText {
    public final String patchUrl;
    public final int patchVersion;
    public final String md5;
    public final long size;
    public List<SoPatchSoText> soTexts;

    public SoPatchZipText(String patchUrl, int patchVersion, String md5, long size) {
        this.patchUrl = patchUrl;
        this.patchVersion = patchVersion;
        this.md5 = md5;
        this.size = size;
    }

    /**
     * Linear search by exact name: it returns the first match, or null when the list is unset or
     * no entry matches.
     */
    public SoPatchSoText getSoText(String libName) {
        if (this.soTexts != null) {
            for (SoPatchSoText soText : this.soTexts) {
                if (soText.name().equals(libName)) {
                    return soText;
                }
            }
        }
        return null;
    }

    public String url() {
        return patchUrl;
    }

    public int patchVersion() {
        return patchVersion;
    }

    public String md5() {
        return md5;
    }

    public long size() {
        return size;
    }

    public List<SoPatchSoText> getSoTexts() {
        return soTexts;
    }

    public void setSoTexts(List<SoPatchSoText> soTexts) {
        this.soTexts = soTexts;
    }
}
