// Stand-in for the Ali user sign-in SDK (com.ali.user.mobile.navigation.NavigatorManager): opens the sign-in flow's web
// pages.
package com.ali.user.mobile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.webview.AliUserRegisterWebviewActivity;

public class NavigatorManager {
    private static final NavigatorManager INSTANCE = new NavigatorManager();

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public void navToWebViewPage(Context context, String url, LoginParam loginParam, String scene) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(context, AliUserRegisterWebviewActivity.class);
        intent.putExtra(AliUserRegisterWebviewActivity.URL_KEY, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void navToRegWebViewPage(Context context, String url, String pageName, String regType, LoginParam loginParam) {
        navToWebViewPage(context, url, loginParam, pageName);
    }
}
