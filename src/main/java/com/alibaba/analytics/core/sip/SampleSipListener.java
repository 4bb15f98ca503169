package com.alibaba.analytics.core.sip;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.Random;

/**
 * Decides whether this device uploads over SIP: the config gives a sample rate out of 10000 for
 * default SIP and for AMDC SIP, and the device falls in when its bucket is below the rate. The
 * bucket is drawn once; the rates are read again whenever the config group changes.
 */
public class SampleSipListener implements OrangeConfigListenerV1 {
    public static final String KEY_SIP_SAMPLE = "sip_sample";
    public static final String KEY_AMDC_SIP_SAMPLE = "amdc_sip_sample";

    public static SampleSipListener instance;

    public final int bucket = new Random().nextInt(10000);
    public volatile boolean sipEnable = false;
    public volatile boolean amdcSipEnable = false;

    public static synchronized SampleSipListener getInstance() {
        if (instance == null) {
            instance = new SampleSipListener();
        }
        return instance;
    }

    public void init() {
        OrangeConfig.getInstance().registerListener(new String[]{SipStrategyList.CONFIG_GROUP}, this);
        update();
    }

    @Override
    public void onConfigUpdate(String groupName, boolean fromCache) {
        update();
    }

    public void update() {
        sipEnable = bucket < rate(KEY_SIP_SAMPLE);
        amdcSipEnable = bucket < rate(KEY_AMDC_SIP_SAMPLE);
    }

    public int rate(String key) {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(SipStrategyList.CONFIG_GROUP, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isSipEnable() {
        return sipEnable;
    }

    public boolean isAmdcSipEnable() {
        return amdcSipEnable;
    }
}
