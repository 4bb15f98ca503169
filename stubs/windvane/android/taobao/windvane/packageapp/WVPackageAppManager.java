// Stand-in for the WindVane web container SDK (android.taobao.windvane.packageapp): the offline-package manager; it keeps whether it was started.
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();
    public boolean enabled;
    public Context context;

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean enable) {
        this.context = context;
        this.enabled = enable;
    }
}
