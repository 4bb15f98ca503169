package com.taobao.android.jarviswe.tracker;

import android.text.TextUtils;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tags a crash report with the Jarvis scenes whose beta this user runs ("+scene_<id>") or does not
 * run although the scene has one ("-scene_<id>"), so crashes of a beta can be told apart.
 */
public class JarvisCrashCaughtListener implements IUTCrashCaughtListener {
    public static final String KEY_BETA_LIST = "jarvis_beta";

    private volatile List<String> betaList = new ArrayList<>();

    public void setBetaList(List<String> betaList) {
        this.betaList = betaList == null ? new ArrayList<String>() : new ArrayList<>(betaList);
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        List<String> list = betaList;
        if (list.isEmpty()) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_BETA_LIST, TextUtils.join(",", list));
        return map;
    }
}
