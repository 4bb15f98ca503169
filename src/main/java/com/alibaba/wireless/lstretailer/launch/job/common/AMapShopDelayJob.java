/*
 * Launch job that, through the AMAP_SHOP_JOB online switch, gives the BigWasp SDK a listener that
 * supplies the device id, the current user id and a location.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lst.initengine.job.InitJob;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.onlineswitch.SwitchHandler;
import com.alibaba.wireless.lst.page.profile.amapshop.AMapShopHelper;
import com.alibaba.wireless.util.UserInfoUtil;
import com.autonavi.bigwasp.sdk.BWHelper;
import com.autonavi.bigwasp.sdk.BigWaspListener;
import com.autonavi.bigwasp.sdk.Location;
import com.ut.device.UTDevice;

public class AMapShopDelayJob implements InitJob {

    @Override
    public void start(final Application application) {
        // The switch's handler does the setup and returns null, so it produces no result.
        OnlineSwitch.get("AMAP_SHOP_JOB").setHandler(new SwitchHandler() {
            @Override
            public Object handle() {
                initVariable(application);
                return null;
            }
        }).run();
    }

    private void initVariable(final Application application) {
        // Each listener method computes its value on every call instead of capturing it here, so
        // later calls can see a new login or location.
        BWHelper.getInstance().initVariable(new BigWaspListener.InitVariable() {
            @Override
            public String tid() {
                return UTDevice.getUtdid(application);
            }

            @Override
            public String userId() {
                return UserInfoUtil.getUserId();
            }

            @Override
            public Location location() {
                return AMapShopHelper.getLocation();
            }
        });
    }
}
