/*
 * Wraps static AliSpeed calls behind a small public API for setting and checking the speed
 * edition. updateAB first refreshes UT and tbrest state; then, when given a component name, it
 * stores the name in AliSpeed.sComponent and registers two Apm listeners that each call
 * AliSpeed.setSpeedEdition. initWhiteList replaces AliSpeed.sWhiteList with a copy of the given
 * set, or with null. isSpeed and getSpeedDesc swallow any Throwable, while the test and flag
 * methods pass straight through.
 */
package com.taobao.android.alispeed;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AliSpeedLauncher {

    /**
     * 更新AB组件，并注册启动与APM事件监听以设置极速版
     */
    public static void updateAB(final Context context, final String componentName) {
        try {
            AliSpeed.updateUTAndTbrest(context);
            // A null or empty name stops after the UT/tbrest refresh, so no listeners are added
            // and sComponent keeps its previous value.
            if (TextUtils.isEmpty(componentName)) {
                return;
            }
            AliSpeed.sComponent = componentName;
            String message = "update ab component:" + componentName;
            // Each call with a non-empty name creates and registers new listener objects.
            ApmManager.addAppLaunchListener(new Apm.OnAppLaunchListener() {
                @Override
                public void onLaunchChanged(int launchType, int launchStatus) {
                    String launchMessage = "onLaunchChanged type:" + launchType + " status: " + launchStatus;
                    // Only launch type 0 with status 4 triggers the switch; every other
                    // combination is ignored.
                    if (launchType == 0 && launchStatus == 4) {
                        AliSpeed.setSpeedEdition(context.getApplicationContext());
                    }
                }
            });
            ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
                @Override
                public void onEvent(int type) {
                    // Only event type 1 triggers the switch.
                    if (type == 1) {
                        AliSpeed.setSpeedEdition(context.getApplicationContext());
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * 初始化WhiteList，为空时清除
     */
    public static void initWhiteList(Set<String> whiteList) {
        if (whiteList != null && whiteList.size() != 0) {
            // The copy keeps later changes to the caller's set from reaching AliSpeed.sWhiteList.
            AliSpeed.sWhiteList = new HashSet<>(whiteList);
            String message = "sWhiteList:" + AliSpeed.sWhiteList.toString();
            return;
        }
        // Both null and an empty set clear the list.
        AliSpeed.sWhiteList = null;
        return;
    }

    /**
     * 判断是否为极速版，出错时返回false
     *
     * @return boolean
     */
    public static boolean isSpeed(Context applicationContext, String dataTrack) {
        boolean speedType = false;
        try {
            // If this throws, speedType keeps its initial false.
            speedType = AliSpeed.isSpeedEdition(applicationContext, dataTrack);
        } catch (Throwable e) {
        }
        return speedType;
    }

    /**
     * 测试用，更新dataTrack
     */
    public static void testupdateDataTrack(String dataTrack) {
        AliSpeed.updateDataTrack(dataTrack);
    }

    /**
     * 测试用，更新配置状态
     */
    public static void testupdateSpeedConfigStatus(Context applicationContext, List<String> mConfig, List<String> value) {
        AliSpeed.updateSpeedConfigStatus(applicationContext, mConfig, value);
    }

    /**
     * 测试用，更新顶层状态
     */
    public static void testupdateTopLevelStatus(Context applicationContext, int status) {
        AliSpeed.updateTopLevelStatus(applicationContext, status);
    }

    /**
     * 获取Aliab标识
     */
    public static String getAliabFlag(Context application) {
        return AliSpeed.getAliabFlag(application);
    }

    /**
     * 获取描述，出错时返回null
     */
    public static String getSpeedDesc(Context application) {
        String str = null;
        try {
            str = AliSpeed.getSpeedDesc(application);
        } catch (Throwable e) {
        }
        return str;
    }

}
