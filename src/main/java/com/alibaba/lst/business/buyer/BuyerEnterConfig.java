/*
 * Holds the buyer enrollment and landing page addresses, read as JSON from the buyer_enter_config
 * key in the lst_ui_config Orange group. The model is parsed again whenever that group updates.
 * get() lazily creates the single instance. Its constructor registers the update listener and then
 * does a first read. Both getters fall back to built-in addresses when no model was parsed or the
 * field is empty.
 */
package com.alibaba.lst.business.buyer;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.tracking2.PageTracker;

/**
 * 买家入驻相关链接配置，取自 Orange
 */
public class BuyerEnterConfig {

    public static final String GROUP_NAME = "lst_ui_config";
    public static final String KEY_NAME = "buyer_enter_config";

    public BuyerEnterModel mModel = null;

    public static BuyerEnterConfig sInstance;

    public BuyerEnterConfig() {
        OrangeConfig.getInstance().registerListener(new String[] {GROUP_NAME}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                if (GROUP_NAME.equals(namespace)) {
                    setConfigFromOrange();
                }
            }
        });
        // Reads right away so the getters have data without waiting for an update callback.
        setConfigFromOrange();
    }

    public static BuyerEnterConfig get() {
        if (sInstance == null) {
            sInstance = new BuyerEnterConfig();
        }
        return sInstance;
    }

    /**
     * Parses the value into mModel with fastjson. On a parse exception, mModel keeps whatever it
     * held before, and the raw text is sent to tracking as a JsonException.
     */
    private void setConfigFromOrange() {
        final String modelStr = OrangeConfig.getInstance().getConfig(GROUP_NAME, KEY_NAME, null);
        try {
            mModel = JSON.parseObject(modelStr, BuyerEnterModel.class);
        } catch (Exception e) {
            final PageTracker tracker = PageTracker.getInstance();
            tracker.sendException("JsonException",  "buyer_enter: " + modelStr);
        }
    }

    @Keep
    public static class BuyerEnterModel {

        public String landingUrl;
        public String enrollSignUrl;
    }

    public String getEnrollSignUrl() {
        if (mModel != null && !TextUtils.isEmpty(mModel.enrollSignUrl)) {
            return mModel.enrollSignUrl;
        } else {
            return "https://buyer-portal.example/wap/buyer/enrollSign.htm";
        }
    }

    public String getLandingUrl() {
        if (mModel != null && !TextUtils.isEmpty(mModel.landingUrl)) {
            return mModel.landingUrl;
        } else {
            return "https://buyer-portal.example/wap/buyer/landing.htm";
        }
    }
}
