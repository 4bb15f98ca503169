package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.taobao.accs.ACCSClient;
import com.taobao.login4android.Login;
import com.ut.device.UTDevice;

import java.util.Map;

import app.sdk.SdkConfig;
import app.sdk.SdkContext2;
import app.util3.AppContext;
import initengine.task.AppStartable;

/**
 * Starts the YOYO interaction SDK (SdkContext2): its page listener, heartbeat and event queue,
 * with the app's values. The SDK reads them through SdkConfig each time, so the signed-in user and
 * the ACCS client are the ones of the moment; the "lst_yoyo" ACCS commands and the DAI yoyo
 * reports go through it.
 */
public class YoyoJob implements AppStartable {

    @Override
    public void start(final Application application) {
        SdkContext2.getInstance().init(new SdkConfig() {
            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public String getDeviceId() {
                return UTDevice.getUtdid(application);
            }

            @Override
            public String getTTID() {
                return AliAppConfig.get().getTTID(application);
            }

            @Override
            public String getUserId() {
                return Login.getUserId();
            }

            @Override
            public String getAppKey() {
                return AliAppConfig.get().getAppKey();
            }

            @Override
            public String getAppVersion() {
                return AppContext.getVersionName();
            }

            @Override
            public Map<String, String> getCommonParams() {
                return null;
            }

            @Override
            public ACCSClient getAccsClient() {
                // Null until the ACCS channel is set up; the SDK then sends its reports later.
                try {
                    return ACCSClient.getAccsClient();
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }
}
