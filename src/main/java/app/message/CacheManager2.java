/*
 * Lazily creates one shared instance that, given a non-null context, hands the cache library the
 * application context and sets the message-center cache's app-cache factor to 1 and SD-card factor
 * to 0.
 */
package app.message;

import android.content.Context;

import com.taobao.cache.CacheDispatch;
import com.taobao.cache.CacheImp;

public class CacheManager2 {

    public static CacheManager2 instance;

    public static CacheManager2 getInstance() {
        if (instance == null) {
            instance = new CacheManager2();
        }

        return instance;
    }

    public void initCache(Context context) {
        if (context == null) {
            return;
        }

        CacheDispatch.setContext(context.getApplicationContext());
        CacheImp cache = CacheDispatch.getCacheImp("lst.lib.msg.center.cache");
        cache.setAppCacheFactor(1.0f);
        cache.setSdcardFactor(0.0f);
    }
}
