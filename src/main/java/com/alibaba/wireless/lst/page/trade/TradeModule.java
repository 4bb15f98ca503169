/*
 * Application class that wires the module on creation: onCreate registers AlipaySupport as the
 * AuthLauncher, initializes app utilities and icon fonts, and turns logging off. Only after that
 * does it publish itself as the static instance that get() returns.
 */
package com.alibaba.wireless.lst.page.trade;

import android.app.Application;
import android.content.Context;

import com.alibaba.wireless.dpl.iconics.LstIconFont;

import app.auth.AuthLauncher;
import app.log.LogConfig;
import app.pay.alipay.AlipaySupport;
import app.service3.ServiceManager;
import app.util.AppInitializer;
import app.util3.NullableHolder;

public class TradeModule extends Application {
    public static TradeModule instance;

    /**
     * Until onCreate has assigned instance, it is still null when get() checks it.
     */
    public static TradeModule get() {
        NullableHolder.requireNonNull(instance);
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void inject(Application context) {
        //请在此处注入所有依赖
        ServiceManager
                .getInstance()
                .register(AuthLauncher.class, new AlipaySupport());

        AppInitializer.init(context);
        LstIconFont.initialize(context);
        LogConfig.setEnabled(false); // 禁用日志
    }

    @Override
    public void onCreate() {
        super.onCreate();
        inject(this);
        // Assigned after inject, so code reached from inject that calls get() still sees null.
        instance = this;
    }
}
