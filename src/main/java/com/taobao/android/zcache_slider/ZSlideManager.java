/*
 * Keeps one shared switch that gates tag subscriptions to SlideLoad; callers turn it on with
 * setSlideEnable before addSubscriberByTag has any effect.
 */
package com.taobao.android.zcache_slider;

import com.taobao.slide.api.SlideLoad;
import com.taobao.zcache.log.ZLog;

public class ZSlideManager {
    private static ZSlideManager Instance;
    private boolean enable = false;

    /**
     * Builds the instance lazily on first call, then rechecks under the class lock so racing first
     * callers create one.
     */
    public static ZSlideManager getInstance() {
        if (Instance == null) {
            synchronized (ZSlideManager.class) {
                if (Instance == null) {
                    Instance = new ZSlideManager();
                }
            }
        }
        return Instance;
    }


    public void setSlideEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }


    /**
     * Null or empty tags return silently; when disabled, only a log line is written and nothing
     * subscribes.
     */
    public void addSubscriberByTag(String[] tag, String update, long resourceToken) {
        if (enable) {
            if (tag == null || tag.length == 0) {
                return;
            }
            SlideLoad.getInstance().subscribe(tag, new ZSlideSubscriber(resourceToken, update));
        } else {
            ZLog.i("slide disabled");
        }

    }
}
