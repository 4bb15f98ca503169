package com.taobao.message.launcher.init;

import android.app.Application;

import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.launcher.UserParam;

/**
 * Starts and stops the messaging SDK for an account; {@link SdkInitManager} is the one in use.
 */
public interface IMessageSdkInit {
    /** Starts the SDK for the user and answers the account's identifier. */
    String initSDK(UserParam userParam);

    void unInit(String identifier);

    void injectGlobalDependency(Application application, GlobalConfigInfo configInfo);

    /** Joins the listener to the SDK's init events. */
    void registerListener(EventListener eventListener);
}
