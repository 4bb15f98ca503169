/*
 * Handles the tap-through broadcast of a local push: it reports the push payload to
 * LocalPushManager, then opens the page URL carried in the intent through the navigation service
 * or, without a URL, launches MainActivity.
 */
package com.alibaba.wireless.lstretailer.launch.job.common.dai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.main.MainActivity;

import dai.runtime.LocalPushManager;
import app.service2.Services;
import app.util3.AppContext;

import java.util.HashMap;

public class LocalPushReceiver extends BroadcastReceiver {

    public static final String LOCAL_PUSH_DATA = "local_push_data";

    public static final String LOCAL_PUSH_PAGE_URL = "local_push_page_url";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String pageUrl = intent.getStringExtra(LOCAL_PUSH_PAGE_URL);
        // Any failure while reading or reporting the payload is swallowed so the navigation below
        // still runs.
        try {
            HashMap<String, String> args = (HashMap<String, String>) intent.getSerializableExtra(LOCAL_PUSH_DATA);
            LocalPushManager.getInstance().reportInactive(args);
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(pageUrl)) {
            Services.getNavigationService().openUri(context, Uri.parse(pageUrl));
        } else {
            Intent intent1 = new Intent(AppContext.getApplication(), MainActivity.class);
            // Needed because the activity is started from a receiver context rather than from an
            // activity.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
