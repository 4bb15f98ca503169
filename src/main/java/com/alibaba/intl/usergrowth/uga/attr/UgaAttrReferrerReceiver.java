package com.alibaba.intl.usergrowth.uga.attr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.intl.usergrowth.uga.UgaClient;

/**
 * Receives the Play Store install-referrer broadcast and keeps its referrer for attribution.
 */
public class UgaAttrReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        UgaClient.getIntance().getUgaAttr().setGooglePlayReferrer(context, intent.getStringExtra("referrer"));
    }
}
