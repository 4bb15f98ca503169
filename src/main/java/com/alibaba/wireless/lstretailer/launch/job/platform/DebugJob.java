/*
 * Debug-only startup task: in debug builds it installs the debug initializer, enables logging,
 * keeps Orange logs out of tlog, reads the saved test-environment flag, records scanned history
 * strings and starts the remaining debug helpers, while release builds do nothing.
 */
package com.alibaba.wireless.lstretailer.launch.job.platform;

import android.app.Application;
import android.content.Context;

import com.taobao.orange.util.OLog;

import initengine.task.AppStartable;
import app.base.platform.framework.services.common.info.AppInfo2;
import app.scan.Bootstrap;
import app.scan.AppInitializer;
import app.scan.AppGate;
import app.init.ApplicationHelper;
import app.log.LogConfig;
import app.flags.TestFlags;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service2.StorageService;
import app.service3.ServiceManager;
import app.service.storage.SimpleStore;

import java.util.ArrayList;

public class DebugJob implements AppStartable {

    @Override
    public void start(Application app) {

        if (AppInfo2.isDebugBuild(app)) {
            AppInitializer.install(app);

            LogConfig.setEnabled(true);

            OLog.setUseTlog(false);

            // TestFlags.test and LogConfig.traceEnabled both take the "environment" boolean from
            // the "myPage" preferences, false when it is unset.
            TestFlags.test = LogConfig.traceEnabled = app.getSharedPreferences("myPage",
                    Context.MODE_PRIVATE).getBoolean("environment", false);

            String.valueOf(TestFlags.test);

            // Each String event on the bus that carries the history prefix is stored in a
            // most-recent-first list of at most 20 entries.
            EventBus2.getInstance(app).subscribe3(String.class, new DefaultErrorSubscriber<String>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onNext(String s) {

                    if (s.startsWith("easter_egg_history:")) {
                        // 19 is the length of the "easter_egg_history:" prefix, so only the URL
                        // part remains.
                        String url = s.substring(19);
                        SimpleStore store = ServiceManager.getOrCreate(StorageService.class).getStore();
                        ArrayList<String> datas = (ArrayList<String>) store.get("easter_egg_scan_hostory_for_debug");
                        // A missing stored list (null) starts a fresh one.
                        if (!(datas instanceof ArrayList)) {
                            datas = new ArrayList<>();
                        }
                        // Only the newest entry is compared, so an identical URL is skipped only
                        // when it arrives twice in a row.
                        if (datas.size() > 0 && datas.get(0).equals(url)) {
                            //放一下  避免重复记录
                            return;
                        }
                        datas.add(0, url);
                        // Example: a full list of 20 grows to 21 after the insert, and the oldest
                        // entry at the end is dropped.
                        if (datas.size() > 20) {
                            datas.remove(datas.size() - 1);
                        }
                        store.put("easter_egg_scan_hostory_for_debug", datas);
                    }
                }
            });

            ApplicationHelper.init(app);

            Bootstrap.getInstance().init(app);

            AppGate.isFeatureEnabled(app);

        }


    }
}
