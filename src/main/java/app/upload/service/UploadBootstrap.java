/*
 * Sets up the uploader once for the app and records the default biz type that ImageUploadClient
 * falls back on. The environment picks one mode number: PREPARE gives 1, DAILY gives 2, and any
 * other gives 0. That number goes to the config and, together with the app key, to
 * UploaderGlobal.a. The facade is registered last, after the config mode is set.
 */
package app.upload.service;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cache.ProxyRegistry;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.uploader.export.UploaderGlobal;

import uploader.impl.UploaderConfig;
import uploader.impl.UploaderFacade;

public class UploadBootstrap {

    public static void initialize(@NonNull String defaultBizType) {
        Context context = ProxyRegistry.getCommonProxy().getApplicationContext();
        UploaderGlobal.a(context);

        UploaderConfig env = new UploaderConfig(context);
        switch (AliAppConfig.get().getEnvEnum()) {
            case PREPARE:
                env.setMode(1);
                UploaderGlobal.a(1, AliAppConfig.get().getAppKey());
                break;
            case DAILY:
                env.setMode(2);
                UploaderGlobal.a(2, AliAppConfig.get().getAppKey());
                break;
            default:
                env.setMode(0);
                UploaderGlobal.a(0, AliAppConfig.get().getAppKey());
                break;
        }
        UploaderGlobal.a(new UploaderFacade(context, env));
        ImageUploadClient.defaultBizType = defaultBizType;
    }

}
