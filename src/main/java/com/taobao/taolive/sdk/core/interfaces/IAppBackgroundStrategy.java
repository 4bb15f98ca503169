package com.taobao.taolive.sdk.core.interfaces;

/**
 * Tells the live SDK when the app goes to the background and comes back, through the listener
 * the SDK sets.
 */
public interface IAppBackgroundStrategy {

    void setAppBackgroundListener(IAppBackgroundListener listener);

    interface IAppBackgroundListener {
        void onAppInBackgroud();

        void onAppInForeground();
    }
}
