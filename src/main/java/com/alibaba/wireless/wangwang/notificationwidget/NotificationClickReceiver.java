package com.alibaba.wireless.wangwang.notificationwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.main.MainActivity;

import app.service2.Services;
import app.tracking2.PageTracker;
import app.util3.AppContext;

/**
 * Receives a tap on an entry of the resident notification: the tap is tracked with the entry's spm
 * and the entry's page opens (the main screen when the entry has none).
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String pageUrl = intent.getStringExtra("page_url");
        String spm = intent.getStringExtra("notification_widget_spm");

        PageTracker.HitBuilder hit = PageTracker.newClickHit("Page_LST_msg_PhoneNoticeBoardBar");
        hit.setControlName("item");
        if (!TextUtils.isEmpty(spm)) {
            hit.putProperty("spm", spm);
        }
        hit.send2();

        if (!TextUtils.isEmpty(pageUrl)) {
            Services.getNavigationService().openUri(context, Uri.parse(pageUrl));
        } else {
            Intent main = new Intent(AppContext.getApplication(), MainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
