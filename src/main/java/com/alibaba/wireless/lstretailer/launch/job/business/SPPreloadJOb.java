package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.content.Context;

import initengine.task.AppStartable;
import app.util3.AppContext;

/**
 * Touches a fixed set of SharedPreferences files at startup and discards the results.
 * getSharedPreferences caches each instance by name and starts reading its file in the background,
 * so later lookups of these names get the already-loading instance.
 */
public class SPPreloadJOb implements AppStartable {
    @Override
    public void start(Application application) {
        AppContext.getApplication().getSharedPreferences("sp_orange_config", Context.MODE_PRIVATE);
        AppContext.getApplication().getSharedPreferences("ali_speed", Context.MODE_PRIVATE);
        AppContext.getApplication().getSharedPreferences("sharepreferences_key_garsavex_file", Context.MODE_PRIVATE);
        AppContext.getApplication().getSharedPreferences("TimeStampManager.SP", Context.MODE_PRIVATE);
        AppContext.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
        AppContext.getApplication().getSharedPreferences("sp_evnelor_info_xxx", Context.MODE_PRIVATE);
    }
}
