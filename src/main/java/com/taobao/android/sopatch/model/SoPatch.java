/*
 * Immutable record of one patch file for a named native library, with its checksum and patch
 * version.
 */
package com.taobao.android.sopatch.model;

public class SoPatch {
    public final String libName;
    public final String patchFilePath;
    public final String md5;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy holds 0.
     */
    public final transient int patchVersion;

    public SoPatch(
            String libName,
            String patchFilePath,
            String md5,
            int patchVersion) {
        this.libName = libName;
        this.patchFilePath = patchFilePath;
        this.md5 = md5;
        this.patchVersion = patchVersion;
    }

    public String libName() {
        return libName;
    }

    public String patchFilePath() {
        return patchFilePath;
    }

    public String md5() {
        return md5;
    }

    public int patchVersion() {
        return patchVersion;
    }

    /**
     * Prints the path followed by the version, e.g. "/data/libx.so(3)".
     */
    @Override
    public String toString() {
        return patchFilePath + "(" + patchVersion + ")";
    }
}
