/*
 * Passes the raw params to the PermissionChecker2 obtained from the callback context and turns the
 * resulting Completable into a success or error reply. Each subscription is collected so that
 * destroying the plugin unsubscribes any still pending.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

import app.navigation.actionbar.PermissionChecker2;

import rx.CompletableSubscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PrinterPlugin extends BaseWvPlugin {

    public CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callbackContext) {
        // Without a device handler the action is left unhandled.
        PermissionChecker2 handler = getDeviceHandler(callbackContext);
        if(handler == null) {
            return false;
        }
        Context context = getContext(callbackContext);

        // The action name is not examined; every call goes through the same check, which depends
        // only on the params.
        handler.checkPermission(context, params).subscribe(new CompletableSubscriber() {
            @Override
            public void onCompleted() {
                callbackContext.success();
            }

            @Override
            public void onError(Throwable e) {
                callbackContext.error();
            }

            @Override
            public void onSubscribe(Subscription d) {
                // Added to the composite so that onDestroy can cancel it.
                compositeSubscription.add(d);
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once a CompositeSubscription is unsubscribed, later add calls unsubscribe the added
        // subscription immediately.
        compositeSubscription.unsubscribe();
    }
}
