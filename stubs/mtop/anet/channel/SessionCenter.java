// Stand-in for anet.channel.SessionCenter (Alibaba ANet network library): the connection-session
// pool; the stand-in keeps no sessions (HttpURLConnection pools its own), only the init state.
package anet.channel;

import android.content.Context;

public class SessionCenter {
    private static final SessionCenter INSTANCE = new SessionCenter();
    private volatile Context context;
    private volatile String appKey;

    public static SessionCenter getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.init(context, null);
    }

    public void init(Context context, String appKey) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (appKey != null) {
            this.appKey = appKey;
        }
    }

    public boolean isInit() {
        return context != null;
    }

    public String getAppKey() {
        return appKey;
    }
}
