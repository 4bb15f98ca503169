/*
 * Registers two broadcast receivers on the application context at launch.
 * NotificationBroadcastReceiver handles the notification-delete action, and
 * UgaAttrReferrerReceiver handles the install-referrer action. Using the application context ties
 * both registrations to the process rather than to any activity.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.intl.usergrowth.uga.attr.UgaAttrReferrerReceiver;
import com.alibaba.wireless.wangwang.notify.NotificationBroadcastReceiver;

import initengine.task.AppStartable;
import app.util3.AppContext;

/**
 * receiver注册
 */

public class ReceiverRegisterJob implements AppStartable {
    @Override
    public void start(Application application) {
        Context context = AppContext.getApplication();
        NotificationBroadcastReceiver mReceiver = new NotificationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.alibaba.wireless.wangwang.notify.NotificationBroadcastReceiver_delete");
        context.registerReceiver(mReceiver, intentFilter);

        UgaAttrReferrerReceiver receiver = new UgaAttrReferrerReceiver();
        IntentFilter intentFilter3 = new IntentFilter("com.android.vending.INSTALL_REFERRER");
        context.registerReceiver(receiver, intentFilter3);

    }
}
