/*
 * Reacts to login broadcasts and forwards each handled action to LoginEventDispatcher. On success
 * it first registers the session from LoginSessionHolder with Mtop and updates the UT analytics
 * account. On logout it clears the session before forwarding. Listeners therefore see a session
 * that is already registered or already cleared. Failure and cancel are forwarded and may also
 * show a debug toast.
 */
package com.alibaba.wireless.lst.platform.login.b2b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taobao.login4android.broadcast.LoginAction;
import com.ut.mini.UTAnalytics;

import app.common.services.info.AppInfo2;
import app.login.event.LoginEventDispatcher;
import app.login.listener.LoginSessionHolder;

import mtopsdk.mtop.intf.Mtop;

public class B2BActionReceiver extends BroadcastReceiver {
    /**
     * Intent extra read on cancel: false suppresses the cancel toast, and a missing extra counts
     * as true.
     */
    public static final String SHOW_CANCEL_TOAST = "show_cancel_toast";
    public final void showToast(Context context, String msg) {
        // Toasts appear only in debug builds, so release users see no message from this receiver.
        if (AppInfo2.isDebug(context)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String info = "action:" + action;
        // Two different action strings are both treated as a successful login.
        if (action.equals("com.ali.user.sdk.login.SUCCESS") || action.equals(LoginAction.NOTIFY_LOGIN_SUCCESS.name())) {
            LoginSessionHolder session = LoginSessionHolder.getInstance();//获取session对象
            //mtop 登录信息注册
            Mtop.instance(context).registerSessionInfo(session.getSid(), session.getEcode(), session.getUserId());
            UTAnalytics.getInstance()
                    .updateUserAccount(
                            session.getNick(), session.getUserId());
            LoginEventDispatcher.getInstance().dispatch(action);
        } else if (action.equals("com.ali.user.sdk.login.FAIL")) {
            LoginEventDispatcher.getInstance().dispatch(action);
            showToast(context, "登录失败");
        } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
            LoginEventDispatcher.getInstance().dispatch(action);
            if (intent.getBooleanExtra(SHOW_CANCEL_TOAST, true)) {
                showToast(context, "登录取消");
            }
        } else if (action.equals("com.ali.user.sdk.login.OPEN")) {
        } else if (action.equals("com.ali.user.sdk.biz.inited.action")) {
        } else if (action.equals(LoginAction.NOTIFY_LOGOUT.name())) {
            //清除session对象
            LoginSessionHolder.getInstance().clearSession();
            LoginEventDispatcher.getInstance().dispatch(action);
        }
    }
}
