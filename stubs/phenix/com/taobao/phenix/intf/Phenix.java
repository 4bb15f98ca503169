// Stand-in for the Phenix image library (com.taobao.phenix.intf.Phenix): loads images by URL on a
// background thread (http(s) with HttpURLConnection, file://, asset://, res://<id>, content://, and
// schemes of registered LocalSchemeHandlers), decodes them with BitmapFactory, applies the request's
// BitmapProcessors, keeps them in a small memory cache and delivers them on the main thread. Network
// loading is off under Robolectric (tests have no network): such requests fail.
package com.taobao.phenix.intf;

import android.content.Context;
import android.os.Build;
import android.util.LruCache;

import com.taobao.phenix.loader.LocalSchemeHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    private Context context;
    final List<LocalSchemeHandler> schemeHandlers = new CopyOnWriteArrayList<>();
    final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "phenix-loader");
        t.setDaemon(true);
        return t;
    });
    final LruCache<String, android.graphics.Bitmap> memoryCache =
            new LruCache<String, android.graphics.Bitmap>(16 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, android.graphics.Bitmap value) {
                    return value.getByteCount();
                }
            };
    private volatile Boolean networkEnabled;

    private final com.taobao.phenix.builder.DiskCacheBuilder diskCacheBuilder = new com.taobao.phenix.builder.DiskCacheBuilder();

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    public com.taobao.phenix.builder.DiskCacheBuilder diskCacheBuilder() {
        return diskCacheBuilder;
    }

    public Context applicationContext() {
        return context;
    }

    public void build() {
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, null, url);
    }

    public PhenixCreator load(String moduleName, String url) {
        return new PhenixCreator(this, moduleName, url);
    }

    public void registerLocalSchemeHandler(LocalSchemeHandler handler) {
        if (handler != null) {
            schemeHandlers.add(handler);
        }
    }

    /** Whether http(s) images are fetched; off under Robolectric unless set. */
    public boolean isNetworkEnabled() {
        Boolean on = networkEnabled;
        return on != null ? on : !"robolectric".equals(Build.FINGERPRINT);
    }

    public void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    public void clearAll() {
        memoryCache.evictAll();
    }
}
