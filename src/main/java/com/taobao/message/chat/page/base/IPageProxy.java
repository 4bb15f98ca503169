package com.taobao.message.chat.page.base;

import android.net.Uri;
import android.os.Bundle;

/**
 * What a message page hands its proxy: its lifecycle, the SDK init and login checks the proxy runs
 * around it, and the page's own params and end.
 */
public interface IPageProxy {

    void onCreate();

    void onReady();

    void onStart();

    void onResume();

    void onWindowFocusChanged(boolean hasFocus);

    void onPause();

    void onStop();

    void onDestroy();

    void reInit();

    void reLogin();

    void refreshUserInfo(String identifier, String userId);

    /** The page's params (intent extras or fragment arguments). */
    Bundle getBundle();

    /** The page's uri, whose query may name the user ("userId"). */
    Uri getUri();

    void finish();

    boolean isFinishing();
}
