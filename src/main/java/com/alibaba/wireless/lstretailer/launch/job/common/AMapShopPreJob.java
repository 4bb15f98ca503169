/*
 * Launch job that, through the same AMAP_SHOP_JOB online switch as AMapShopDelayJob, registers the
 * application with the BigWasp SDK. The SDK is given the app version name, the guide activity
 * class and two fixed partner names. It is given no feedback activity.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.InitJob;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.onlineswitch.SwitchHandler;
import com.alibaba.wireless.lst.page.profile.amapshop.AMapShopGuideActivity;
import com.alibaba.wireless.util.AppInfoUtil;
import com.autonavi.bigwasp.sdk.BWBaseActivity;
import com.autonavi.bigwasp.sdk.BWHelper;
import com.autonavi.bigwasp.sdk.BigWaspListener;

public class AMapShopPreJob implements InitJob {

    /**
     * Returned by cpName, and EXT_CP_NAME by extCpName. Both are constants, so every install
     * reports the same names to the SDK.
     */
    private static final String CP_NAME = "tmall_lst";
    private static final String EXT_CP_NAME = "xgc_bgc_tmall_lst";

    @Override
    public void start(final Application application) {
        OnlineSwitch.get("AMAP_SHOP_JOB").setHandler(new SwitchHandler() {
            @Override
            public Object handle() {
                setup(application);
                return null;
            }
        }).run();
    }

    private void setup(final Application application) {
        // Passes the Application itself to the SDK together with an anonymous listener whose
        // methods answer the SDK's setup questions.
        BWHelper.getInstance().initApp(application, new BigWaspListener.InitApp() {
            @Override
            public String appVersion() {
                return AppInfoUtil.getVersionName();
            }

            @Override
            public Class<? extends BWBaseActivity> guideClazz() {
                return AMapShopGuideActivity.class;
            }

            @Override
            public String cpName() {
                return CP_NAME;
            }

            @Override
            public String extCpName() {
                return EXT_CP_NAME;
            }

            @Override
            public Class<? extends BWBaseActivity> feedbackClazz() {
                // Returning null means the SDK is given no feedback activity class.
                return null;
            }
        });

    }
}
