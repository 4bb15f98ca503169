// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.login): opens the login page: the Activity the app declares for the "com.ali.user.sdk.login.OPEN"
// action, if any; the page's opening is also broadcast with that action through LocalBroadcastManager.
package com.taobao.login4android.login;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LoginController {
    public static final String ACTION_OPEN = "com.ali.user.sdk.login.OPEN";
    private static final LoginController INSTANCE = new LoginController();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public void openLoginPage(Context context) {
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_OPEN));
        Intent page = new Intent(ACTION_OPEN).setPackage(context.getPackageName());
        if (page.resolveActivity(context.getPackageManager()) != null) {
            if (!(context instanceof android.app.Activity)) {
                page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(page);
        }
    }
}
