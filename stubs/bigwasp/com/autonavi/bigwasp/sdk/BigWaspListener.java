package com.autonavi.bigwasp.sdk;


/**
 * Stand-in for AutoNavi's BigWasp SDK callbacks (com.autonavi.bigwasp.sdk.BigWaspListener): what
 * the app tells the SDK once at start (InitApp) and what the SDK asks for when it needs it
 * (InitVariable).
 */
public interface BigWaspListener {

    interface InitApp {
        String appVersion();

        Class<? extends BWBaseActivity> guideClazz();

        String cpName();

        String extCpName();

        Class<? extends BWBaseActivity> feedbackClazz();
    }

    interface InitVariable {
        String tid();

        String userId();

        Location location();
    }
}
