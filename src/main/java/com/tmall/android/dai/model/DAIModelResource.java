package com.tmall.android.dai.model;

import java.util.Map;

/**
 * A model's resource package: the zip's URL and MD5, and the MD5 and version of each entry in it.
 */
public class DAIModelResource {
    private final String fileUrl;
    private final String fileMd5;
    private final Map<String, String> entryMd5s;
    private final Map<String, String> entryVersions;

    public DAIModelResource(String fileUrl, String fileMd5, Map<String, String> entryMd5s,
                            Map<String, String> entryVersions) {
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.entryMd5s = entryMd5s;
        this.entryVersions = entryVersions;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public Map<String, String> getEntryMd5s() {
        return entryMd5s;
    }

    public Map<String, String> getEntryVersions() {
        return entryVersions;
    }
}
