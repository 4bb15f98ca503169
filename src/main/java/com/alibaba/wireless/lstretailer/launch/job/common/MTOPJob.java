/*
 * Binds the Mtop instance for this app identifier to the environment named by AliConfig and
 * installs the login implementation on that same instance. It then attaches a provider to the
 * "cancel_bind_service_optimize" online switch, and that provider turns on the network
 * bind-service optimisation.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.wireless.lstretailer.tools.AliConfig;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import lib.common.framework.biz.account.remote.login.LoginImplFactory;
import lib.common.framework.biz.env.EnvNames;
import app.trace.service.AppContextHolder;
import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.intf.Mtop;

public class MTOPJob implements AppStartable {
    @Override
    public void start(Application application) {
        Mtop mtop = null;
        // TEST and PREPARE map to the matching Mtop modes. Any other environment name, including
        // an unknown one, falls to ONLINE, which also switches Mtop logging off.
        if (EnvNames.TEST.equals(AliConfig.getEnv())) {
            mtop = Mtop.instance(application, AppContextHolder.getAppIdentifier()).switchEnvMode(EnvModeEnum.TEST);
        } else if (EnvNames.PREPARE.equals(AliConfig.getEnv())) {
            mtop = Mtop.instance(application, AppContextHolder.getAppIdentifier()).switchEnvMode(EnvModeEnum.PREPARE);
        } else {
            mtop = Mtop.instance(application, AppContextHolder.getAppIdentifier()).switchEnvMode(EnvModeEnum.ONLINE);
            // 关闭 Mtop 日志
			MtopSDK.setLogSwitch(false);
        }
        // Uses the instance chosen above, so login is attached to the same environment.
        RemoteLogin.setLoginImpl(mtop, LoginImplFactory.getLoginImpl(application));

        Trigger trigger = OnlineSwitch.trigger("cancel_bind_service_optimize");
        trigger.setProvider(new Provider() {
            @Override
            public Object handle() {
                NetworkConfigCenter.setBindServiceOptimize(true);
                return null;
            }
        });
        // The provider is attached before execute is called on the trigger; the provider itself
        // only sets the flag to true and returns null.
        trigger.execute();
    }
}
