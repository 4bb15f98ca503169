package com.taobao.artc.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.artc.utils.ArtcLog;

/**
 * Takes ACCS's connection broadcasts (com.taobao.accs.intent.action.CONNECTINFO) and keeps their
 * outcome for the signal channel: 0 while none came, 1 connected, -1 failed.
 */
public class AccsConnectionBroadcastReceiver extends BroadcastReceiver {

    public static volatile int connected = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.taobao.accs.intent.action.CONNECTINFO".equals(intent.getAction())) {
            return;
        }
        connected = intent.getBooleanExtra("connected", false) ? 1 : -1;
        ArtcLog.i("AccsConnectionBroadcastReceiver", "onReceive, connected: " + connected);
    }
}
