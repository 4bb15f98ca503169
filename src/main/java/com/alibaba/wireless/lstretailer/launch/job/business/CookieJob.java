/*
 * Runs cookie setup only while sInitFlag is unset. The flag is flipped under a lock on the
 * application, so only the first start call creates the CookieSyncManager, registers login cookie
 * sync and injects all cookies.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.webkit.CookieSyncManager;

import app.cookie.CookieHelper;
import initengine.task.AppStartable;

import java.util.concurrent.atomic.AtomicBoolean;

public class CookieJob implements AppStartable {
    public static AtomicBoolean sInitFlag = new AtomicBoolean(false);

    @Override
    public void start(Application application) {
        synchronized (application) {
            // getAndSet returns the old value: false on the first call, which continues, and true
            // on every later call, which returns.
            if (sInitFlag.getAndSet(true)) {
                return;
            }
            CookieSyncManager.createInstance(application);
            CookieHelper.registerLoginCookieSync();
            CookieHelper.injectAllCookies();
        }
    }
}
