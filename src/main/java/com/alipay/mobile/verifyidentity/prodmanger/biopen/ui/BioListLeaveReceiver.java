/*
 * Broadcast receiver for the list page. On the framework's user-leave hint or a screen-off
 * broadcast, it refreshes the list adapter with the activity's current bio list and the open
 * status recomputed from that same list.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.adapter.BioListAdapter;

/**
 * 描述：生物登录-首页中控-离开广播接收器
 */
public final class BioListLeaveReceiver extends BroadcastReceiver {
    
    public final BioListActivity activity ;
    
    public BioListLeaveReceiver(BioListActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceive(Context context, Intent i) {
        final String action = i.getAction();
        if("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(action) || Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
            // listAdapter is used without a null check, so this receiver must be registered only
            // after the adapter exists.
            BioListAdapter bioListAdapter = activity.listAdapter;
            bioListAdapter.refreshData(activity.bioList, activity.checkOpenStatus(activity.bioList));
        }
    }
    
}
