/*
 * Supplies the name, url and version of the offer row template. On the first call they are read
 * from the OrangeConfig key dinamic_offer_template_config in group lst_ui_config and parsed as
 * JSON into this class. The result is cached in a static field, so later calls return the same
 * object without reading the config again. A missing value, a parse failure or a null parse result
 * falls back to built-in defaults, and a parse exception is reported as a custom tracking hit with
 * its stack trace.
 */
package com.alibaba.lst.components.offers;

import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;

import app.tracking2.PageTracker;

/**
 * Kept from code shrinking because fastjson fills the public fields by name.
 */
@Keep
public class DinamicTemplateConfig {
    public String name;
    public String url;
    public String version;

    public static DinamicTemplateConfig sDinamicTemplateConfig;

    public static DinamicTemplateConfig get() {
        if (sDinamicTemplateConfig != null) {
            return sDinamicTemplateConfig;
        }

        String s = OrangeConfig.getInstance().getConfig("lst_ui_config", "dinamic_offer_template_config", null);
        if (s != null) {
            try {
                sDinamicTemplateConfig = JSON.parseObject(s, DinamicTemplateConfig.class);
                if (sDinamicTemplateConfig != null) {
                    return sDinamicTemplateConfig;
                }
            } catch (Exception e) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DinamicTemplateConfig");
                hitBuilder.setControl("parse_exception");
                hitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
                hitBuilder.send2();
            }
        }

        if (sDinamicTemplateConfig == null) {
            sDinamicTemplateConfig = new DinamicTemplateConfig();
            sDinamicTemplateConfig.name = "search_cell_test";
            sDinamicTemplateConfig.url = "https://templates.example/search_cell_test.zip";
            sDinamicTemplateConfig.version = "50";
        }

        return sDinamicTemplateConfig;
    }
}
