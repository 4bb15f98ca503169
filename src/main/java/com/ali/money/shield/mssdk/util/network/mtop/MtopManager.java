/*
 * Holds the one process-wide Mtop client the SDK uses, along with the environment mode and an
 * optional host-supplied getter. getMtop runs initMtop until it succeeds, then returns a cached
 * instance, taken from the getter if one is set and otherwise from Mtop.instance. When a getter is
 * present, initialisation is skipped entirely, so the app key index and environment are left to
 * the host.
 */
package com.ali.money.shield.mssdk.util.network.mtop;

import android.content.Context;

import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.network.IMtopGetter;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopManager {
        public static Mtop mMtopInstance;
        public static EnvModeEnum mEnvMode = EnvModeEnum.ONLINE;
        public static IMtopGetter mMtopGetter;
        /**
         * Becomes true only after a successful init or when a getter exists; it stays false after
         * an exception, so the next getMtop call retries.
         */
        public static Boolean initiated = false;
        
        public static Mtop getMtop(Context context) {
                if (!initiated) {
                        initMtop(context);
                }

                // The instance is cached after it is first created, so a getter set afterwards
                // does not replace it.
                if (mMtopInstance == null) {
                        if(mMtopGetter != null){
                                mMtopInstance = mMtopGetter.getMtop();
                        }else{
                                mMtopInstance = Mtop.instance(context);
                        }
                
                }
                return mMtopInstance;
        }

        public static void initMtop(Context context) {
                // Locking on the class keeps concurrent first calls from configuring the SDK
                // twice; getMtop itself reads the flags without this lock.
                synchronized (MtopManager.class) {
                        if(initiated || mMtopGetter != null ){
                                initiated =true;
                                return;
                        }

                        try {
                                MtopSetting.setAppKeyIndex(GlobalConfig.sOnlineIndex, GlobalConfig.sDailyIndex);
                                Mtop mtop = Mtop.instance(context);
                                MtopSDK.checkMtopSDKInit();
                                // mEnvMode is applied only here, so setEnvMode must run before the
                                // first successful init.
                                mtop.switchEnvMode(mEnvMode);
                                initiated = true;
                        } catch (Throwable e) {
                                e.printStackTrace();
                                LogUtil.error("MS-SDK", "mtop init exception!!! " + e.getMessage());
                        }
                }
        }
        public static void setEnvMode(int mode){
                // 0 means online, 1 prepare, 2 test and 3 sandbox; any other value keeps the
                // current mode.
                switch (mode){
                        case 0:
                                mEnvMode = EnvModeEnum.ONLINE;
                                break;
                        case 1:
                                mEnvMode = EnvModeEnum.PREPARE;
                                break;
                        case 2:
                                mEnvMode = EnvModeEnum.TEST;
                                break;
                        case 3:
                                mEnvMode = EnvModeEnum.TEST_SANDBOX;
                                break;
                        default:
                                break;
                }
        }

        public static void setMtopGetter(IMtopGetter getter){
                mMtopGetter = getter;
        }
}
