package com.alipay.bis.core.protocol;

import com.alipay.mobile.security.bio.runtime.download.BioDownloadItem;

/**
 * Stand-in for the BIS protocol's native library entry (com.alipay.bis.core.protocol.BioLibFile): a
 * library file for one CPU architecture (armeabi, armeabi-v7a, arm64-v8a).
 */
public class BioLibFile extends BioDownloadItem {
    private String arch;

    public String getArch() {
        return arch;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }
}
