package com.alibaba.lst.business.tracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import app.tracking2.PageTracker;
import app.util3.AppContext;

/**
 * Reports which competing apps are installed for the signed-in user. The package names come from
 * remote config (comma separated); refresh() runs after each sign-in (CompetingProductionListener).
 */
public class CompetingProductionTracker {

    public static final String GROUP = "lst_competing_production";
    public static final String KEY = "packages";

    /** Sends one hit listing the configured packages that are installed; nothing when none are set. */
    public static void refresh() {
        String packages = OrangeConfig.getInstance().getConfig(GROUP, KEY, "");
        if (TextUtils.isEmpty(packages)) {
            return;
        }
        Context context = AppContext.getApplication();
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        StringBuilder installed = new StringBuilder();
        for (String name : packages.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                pm.getPackageInfo(name, 0);
                if (installed.length() > 0) {
                    installed.append(',');
                }
                installed.append(name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        PageTracker.HitBuilder hit = PageTracker.newCustomHit("CompetingProduction");
        hit.setControlName("installed");
        hit.putProperty("packages", installed.toString());
        hit.send2();
    }
}
