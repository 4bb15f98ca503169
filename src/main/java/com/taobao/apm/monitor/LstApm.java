/*
 * Offers two ways to start monitoring. A fluent Builder forwards each setting to an ApmInitializer
 * builder and launches it in create. A static init only initializes LstApmConfig, once. The
 * hardware listener installed by create feeds sDeviceLevel and sDeviceScore, which the getters
 * read.
 */
package com.taobao.apm.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;

import app.apm.init.ApmInitializer;

import java.util.List;

public final class LstApm
{
    public static class Builder
    {
        /**
         * Created per Builder, so settings made on one Builder do not reach another.
         */
        public ApmInitializer.ApmInitializerBuilder mBuilder = new ApmInitializer.ApmInitializerBuilder();

        public Builder appKey(String appKey) {
            mBuilder.setAppKey(appKey);
            return this;
        }

        public Builder appVersion(String appVersion) {
            mBuilder.setAppVersion(appVersion);
            return this;
        }

        public Builder application(Application application) {
            mBuilder.setApplication(application);
            return this;
        }

        public Builder blackPages(List<String> pages) {
            mBuilder.addBlackPages(pages);
            return this;
        }

        public Builder channel(String channel) {
            mBuilder.setChannel(channel);
            return this;
        }

        /**
         * Replaces any earlier hardware listener with one that writes the static device fields,
         * then builds the initializer and calls init with an empty string. create does not touch
         * isInit, so this path and the static init are tracked separately.
         */
        public void create() {
            mBuilder.setHardwareListener(new AliHardwareInitializer.HardwareListener() {

                @Override
                public void onDeviceLevelChanged(int i, float score) {
                    LstApm.sDeviceLevel = i;
                    LstApm.sDeviceScore = score;
                }
            });
            ApmInitializer init = mBuilder.build();
            init.init("");
        }

        public Builder debug(boolean isDebug) {
            mBuilder.setDebug(isDebug);
            return this;
        }

        public Builder deviceId(String deviceId) {
            mBuilder.setDeviceId(deviceId);
            return this;
        }

        public Builder enableShadow(boolean enableShadow) {
            mBuilder.setShadowAlgorithm(enableShadow);
            return this;
        }

        public Builder ttid(String ttid) {
            mBuilder.setTtid(ttid);
            return this;
        }

        /**
         * The nickname is passed on as the send key.
         */
        public Builder userNick(String userNick) {
            mBuilder.setSendKey(userNick);
            return this;
        }

        public Builder whitePages(List<String> pages) {
            mBuilder.addWhitePages(pages);
            return this;
        }
    }

    public static boolean isInit;

    /**
     * Stay at -1 and -1.0 until the hardware listener first fires.
     */
    public static int sDeviceLevel = -1;
    public static float sDeviceScore = -1.0f;

    public static int getDeviceLevel() {
        return sDeviceLevel;
    }

    public static float getDeviceScore() {
        return sDeviceScore;
    }

    /**
     * Returns silently when already initialized, when either argument is null, or below API 16.
     * isInit is set last, so a rejected call leaves a later call free to succeed.
     */
    public static synchronized void init(Application application, Context context, boolean enableShadow) {
        if (isInit) {
            return;
        }
        if (application == null || context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        LstApmConfig.get().init(application);

        isInit = true;
    }


    /**
     * Passes the spm and status straight to ApmInitializer.reportSplash.
     */
    public static void setAdvertisementInfo(String spm, int status) {
        ApmInitializer.reportSplash(spm, status);
    }


}
