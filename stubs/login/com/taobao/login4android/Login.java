// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.Login): sign-in state. Signed out until a run or a test calls signIn, which gives the
// session a new login token, as a sign-in does; signIn and logout send the
// SDK's broadcasts ("com.ali.user.sdk.login.SUCCESS" through LocalBroadcastManager, NOTIFY_LOGIN_SUCCESS /
// NOTIFY_LOGOUT to the app). login(showUI) with no session opens the login page when asked to show UI.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

public class Login {
    public static volatile Context context;

    public static void init(Context ctx, String ttid, String version, LoginEnvType env,
                            DefaultTaobaoAppProvider provider) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (provider == null) {
            provider = new DefaultTaobaoAppProvider();
        }
        provider.setContext(context);
        if (provider.getTTID() == null) {
            provider.setTTID(ttid);
        }
        if (env != null) {
            provider.setEnvType(env.getSdkEnvType());
        }
        DataProviderFactory.setDataProvider(provider);
    }

    private static SessionManager session() {
        return SessionManager.getInstance(context);
    }

    public static boolean checkSessionValid() {
        return session().checkSessionValid();
    }

    public static String getUserId() {
        return session().getUserId();
    }

    public static String getNick() {
        return session().getNick();
    }

    public static String getSid() {
        return session().getSid();
    }

    public static void login(boolean showUI) {
        login(showUI, null);
    }

    public static void login(boolean showUI, Bundle bundle) {
        if (checkSessionValid()) {
            send(LoginAction.NOTIFY_LOGIN_SUCCESS);
            return;
        }
        if (showUI && context != null) {
            LoginController.getInstance().openLoginPage(context);
        }
    }

    public static void navByScene(Context ctx, String scene) {
        navByScene(ctx, scene, 0);
    }

    public static void navByScene(Context ctx, String scene, int site) {
        LoginController.getInstance().openLoginPage(ctx == null ? context : ctx);
    }

    /** Signs in (for runs and tests): keeps the session with a new login token and sends the sign-in broadcasts. */
    public static void signIn(String userId, String nick, String sid) {
        session().setSession(userId, nick, sid);
        session().setSessionExtras(session().getEcode(), UUID.randomUUID().toString(), session().getExtJson());
        send(LoginAction.NOTIFY_LOGIN_SUCCESS);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ali.user.sdk.login.SUCCESS"));
        }
    }

    public static void logout() {
        logout(context);
    }

    public static void logout(Context ctx) {
        session().clearSession();
        send(LoginAction.NOTIFY_LOGOUT);
    }

    private static void send(LoginAction action) {
        Context c = context;
        if (c != null) {
            Intent intent = new Intent(action.name());
            intent.setPackage(c.getPackageName());
            c.sendBroadcast(intent);
        }
    }
}
