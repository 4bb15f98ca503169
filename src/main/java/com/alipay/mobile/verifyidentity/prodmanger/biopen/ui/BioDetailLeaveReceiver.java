/*
 * Broadcast receiver for the detail page that re-enables clicks when the framework's user-leave
 * hint or a screen-off broadcast arrives. It ignores any other action.
 */
package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 描述：生物登录-详情页离开监听器
 */
public final class BioDetailLeaveReceiver extends BroadcastReceiver {
    
    public final BioDetailActivity activity ;
    
    public BioDetailLeaveReceiver(BioDetailActivity activity) {
        this.activity = activity ;
        // 永不执行，仅引用 ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceive(Context context, Intent i) {
        // getAction may return null; equalsIgnoreCase on the constants then returns false, so a
        // null action is ignored.
        final String action = i.getAction();
        if("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(action) || Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
            activity.updateClickable(true);
        }
    }
    
}
