/*
 * Application subclass whose onCreate only calls the platform method.
 */
package com.alibaba.wireless.lst.page.search;

import android.app.Application;

public class SearchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
