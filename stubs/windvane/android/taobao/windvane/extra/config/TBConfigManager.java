// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra.config): the Taobao config manager; it keeps the context it was started with.
package android.taobao.windvane.extra.config;

import android.content.Context;

public class TBConfigManager {
    private static final TBConfigManager INSTANCE = new TBConfigManager();
    public Context context;

    public static TBConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
