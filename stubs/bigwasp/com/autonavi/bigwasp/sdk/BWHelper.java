package com.autonavi.bigwasp.sdk;

import android.app.Application;

/**
 * Stand-in for AutoNavi's BigWasp SDK entry (com.autonavi.bigwasp.sdk.BWHelper): it keeps the
 * application, the app's values and the callbacks it asks for the user's values, as the SDK does;
 * there is no BigWasp service behind it.
 */
public class BWHelper {
    private static final BWHelper INSTANCE = new BWHelper();

    public Application application;
    public BigWaspListener.InitApp initApp;
    public BigWaspListener.InitVariable initVariable;

    public static BWHelper getInstance() {
        return INSTANCE;
    }

    public void initApp(Application application, BigWaspListener.InitApp initApp) {
        this.application = application;
        this.initApp = initApp;
    }

    public void initVariable(BigWaspListener.InitVariable initVariable) {
        this.initVariable = initVariable;
    }
}
