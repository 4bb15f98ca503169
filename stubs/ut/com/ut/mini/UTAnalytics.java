// Stand-in for the UT tracking SDK (com.ut.mini.UTAnalytics): holds the default tracker (field
// mDefaultTracker, which the app may swap), the app's settings and the signed-in account.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private UTTracker mDefaultTracker = new UTTracker();
    public Application application;
    public IUTApplication utApplication;
    public boolean autoAlbeDor = true;
    public String userNick;
    public String userId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
    }

    public void turnOffAutoAlbeDor() {
        autoAlbeDor = false;
    }

    public void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
    }
}
