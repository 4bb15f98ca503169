/*
 * Waits for a login that was started elsewhere and then finishes a pending URL share. It holds
 * every argument the share needs, and for each of the three outcomes it first unregisters itself
 * from the UserManager. Only on success does it pass the stored values back to
 * WindvaneShareHandler.shareUrlWithParams.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.share.ui.OnekeyUrlShare;

import app.account.LoginCallback;
import app.account.UserManager;

public class ShareLoginCallback extends LoginCallback {

    public final WindvaneShareHandler handler;
    public final UserManager userManager;
    public final Context context;
    public final OnekeyUrlShare share;
    public final JSONObject templateParams;
    public final int requestCode;

    public ShareLoginCallback(WindvaneShareHandler handler, UserManager userManager, Context context, OnekeyUrlShare share, JSONObject templateParams, int requestCode) {
        this.handler = handler;
        this.userManager = userManager;
        this.context = context;
        this.share = share;
        this.templateParams = templateParams;
        this.requestCode = requestCode;
    }

    @Override
    public void onFail() {
        this.userManager.removeLoginCallback(this);
    }

    @Override
    public void cancel() {
        this.userManager.removeLoginCallback(this);
    }

    @Override
    public void success() {
        this.userManager.removeLoginCallback(this);
        // Runs after the removal, so a login event raised during the share no longer reaches this
        // callback.
        handler.shareUrlWithParams(context, share, templateParams, requestCode);
    }
}
