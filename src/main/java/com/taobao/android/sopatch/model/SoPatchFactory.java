package com.taobao.android.sopatch.model;

public class SoPatchFactory {

    public static SoPatchSoText createSoPatchSoText(String name, String md5, long size, int patchVersion) {
        return new SoPatchSoText(name, patchVersion, md5, size);
    }
}
