package com.taobao.soloader.object;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One so patch of the remote config: which app version it is for, its version, where to download
 * it, how to check it, and where it is stored once downloaded.
 */
public class PatchObject {
    public String name;
    public String baseVersion;
    public String patchVersion;
    public String downloadUrl;
    public String md5;
    public String size;
    public String cpuType;
    public String patchFilePath;

    /**
     * Reads each entry of the config's solist as a patch of the given app version.
     */
    public static List<PatchObject> create(String baseVersion, JSONArray soList) {
        List<PatchObject> patches = new ArrayList<>();
        for (int i = 0; i < soList.size(); i++) {
            PatchObject patch = soList.getObject(i, PatchObject.class);
            if (patch == null) {
                continue;
            }
            patch.baseVersion = baseVersion;
            patches.add(patch);
        }
        return patches;
    }
}
