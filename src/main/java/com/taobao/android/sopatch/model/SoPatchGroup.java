/*
 * Gathers the patches of one version and mode, keyed by library name so that each library has at
 * most one patch.
 */
package com.taobao.android.sopatch.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SoPatchGroup {
    public final String mode;
    public final Map<String, SoPatch> map = new HashMap<String, SoPatch>();
    public final int patchVersion;

    public SoPatchGroup(int patchVersion, String mode) {
        this.patchVersion = patchVersion;
        this.mode = mode;
    }

    /**
     * A null patch is ignored; a second patch with the same library name replaces the first.
     */
    public void addPatch(SoPatch patch) {
        if (patch != null) {
            map.put(patch.libName(), patch);
        }
    }

    /**
     * Returns the live map, so changes made through it show up in this group.
     */
    public Map<String, SoPatch> getSoPatches() {
        return map;
    }

    public void clearAllPatch() {
        map.clear();
    }

    /**
     * A null or empty name returns null without touching the map.
     */
    public SoPatch getPatch(String libName) {
        if (!TextUtils.isEmpty(libName)) {
            return map.get(libName);
        }

        return null;
    }

    public String mode() {
        return mode;
    }

    public int patchVersion() {
        return patchVersion;
    }

    public int size() {
        return map.size();
    }

    @Override
    public String toString() {
        return map.keySet().toString();
    }
}
