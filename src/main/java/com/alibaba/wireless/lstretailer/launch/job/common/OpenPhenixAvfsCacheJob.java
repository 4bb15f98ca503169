/*
 * Opens every Phenix disk cache ahead of first use on a background pool thread. This is skipped
 * when the "cancel_pre_open_phenix_cache" online switch key is exactly "true".
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.intf.Phenix;

import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.util3.ThreadPoolHelper;

import java.util.Collection;

public class OpenPhenixAvfsCacheJob implements AppStartable {
    @Override
    public void start(final Application application) {

        String key = OnlineSwitch.trigger("cancel_pre_open_phenix_cache").getKey();
        // Any other key value, including null, lets the pre-open run.
        if ("true".equals(key)) {
            return;
        }

        ThreadPoolHelper.execute2(() -> {
            Collection<DiskCache> caches = Phenix.instance().diskCacheBuilder().build().getAll();
            // A null or empty collection opens nothing, and null entries are skipped.
            if (caches != null && caches.size() > 0) {
                for (DiskCache cache : caches) {
                    if (cache != null) {
                        cache.open(application);
                    }
                }
            }
        });
    }
}
