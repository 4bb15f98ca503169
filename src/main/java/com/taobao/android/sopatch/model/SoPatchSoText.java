/*
 * One native library entry inside a patch zip, with its name, version, checksum and size in bytes.
 */
package com.taobao.android.sopatch.model;

public class SoPatchSoText {
    public final String name;
    public final String md5;
    public final long size;
    public final int patchVersion;

    /**
     * The argument order (name, version, md5, size) differs from the field order, so callers must
     * pass version second.
     */
    public SoPatchSoText(String name, int patchVersion, String md5, long size) {
        this.name = name;
        this.md5 = md5;
        this.size = size;
        this.patchVersion = patchVersion;
    }

    public String name() {
        return name;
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
}
