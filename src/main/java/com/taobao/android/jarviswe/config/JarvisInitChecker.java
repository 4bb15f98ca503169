/*
 * Decides whether the engine should start, using the debug and Orange configs held by
 * JarvisCoreManager. isInitJarvis runs the checks in a fixed order: debug mode forces a start,
 * then API level and the SDK blacklist, then the device utdid blacklist, then the master switch.
 * The first failing check returns false. If any check throws, the exception is logged and true is
 * returned.
 */
package com.taobao.android.jarviswe.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.util.JarvisLog;
import com.taobao.android.jarviswe.util.ParseUtil;
import com.ut.device.UTDevice;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class JarvisInitChecker implements IInitChecker {

    public Context mContext;

    public JarvisInitChecker(Context context) {
        mContext = context;
    }

    @Override
    public boolean isInitJarvis() {
        try {
            // Debug is checked first, so a debug session skips every gate below.
            if (isDebug()) {
                return true;
            }
            if (!isDeviceSupport()) {
                JarvisLog.d("JarVisEngine", "The engine not launchByBroadCast due to device not support");
                return false;
            }
            if (isInBlackList()) {
                JarvisLog.d("JarVisEngine", "The engine not launchByBroadCast due to in black list");
                return false;
            }
            // With no Orange config, the earlier checks pass, but this one returns false, so a
            // non-debug start is refused.
            if (!isConfigEnable()) {
                JarvisLog.d("JarVisEngine", "The engine not launchByBroadCast due to A/B test");
                return false;
            }
        } catch (Exception e) {
            JarvisLog.e("JarvisInitChecker", "isInitJarvis exception " + e.getMessage());
        }
        // Reached when every check passes or when one throws; either way starting is allowed.
        return true;
    }

    @Override
    public boolean isConfigEnable() {
        if (JarvisCoreManager.getInstance().getOrangeConfig() == null) {
            return false;
        }
        return JarvisCoreManager.getInstance().getOrangeConfig().isJarvisInit();
    }

    @Override
    public boolean isDebug() {
        if (JarvisCoreManager.getInstance().getDebugConfig() == null) {
            return false;
        }
        if (JarvisCoreManager.getInstance().getDebugConfig().isDebug()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isDeviceSupport() {
        // Anything below API 19 (KitKat) is rejected whatever the remote config says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        // No Orange config or an empty list means the device counts as supported.
        if (JarvisCoreManager.getInstance().getOrangeConfig() == null) {
            return true;
        }
        String sdkApiBlackList = JarvisCoreManager.getInstance().getOrangeConfig().getSdkApiBlackList();
        if (TextUtils.isEmpty(sdkApiBlackList)) {
            return true;
        }
        try {
            // The list is a JSON array of API levels; for example ["21","23"] on API 23 returns
            // false. Malformed JSON is logged and treated as supported.
            JSONArray jsonArray = new JSONArray(sdkApiBlackList);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (ParseUtil.parseInt(jsonArray.getString(i), 0) == Build.VERSION.SDK_INT) {
                    return false;
                }
            }
        } catch (Exception e) {
            JarvisLog.e("JarvisInitChecker", "isDeviceSupport exception " + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean isInBlackList() {
        if (JarvisCoreManager.getInstance().getOrangeConfig() == null || mContext == null) {
            return false;
        }
        try {
            // The device utdid is compared by exact string match against the JSON array of
            // blacklisted ids; a parse error counts as not blacklisted.
            String utdid = UTDevice.getUtdid(mContext);
            String uttidBlackList = JarvisCoreManager.getInstance().getOrangeConfig().getUtdidBlackList();
            if (TextUtils.isEmpty(uttidBlackList)) {
                return false;
            }
            JSONArray jsonArray = new JSONArray(uttidBlackList);
            Set<String> ttidBlackSet = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ttidBlackSet.add(jsonArray.getString(i));
            }
            return ttidBlackSet.contains(utdid);
        } catch (Exception e) {
            JarvisLog.e("JarvisInitChecker", "isInBlackList exception " + e.getMessage());
        }
        return false;
    }
}
