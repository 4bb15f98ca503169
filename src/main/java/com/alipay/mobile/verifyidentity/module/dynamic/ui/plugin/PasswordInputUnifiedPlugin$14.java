/*
 * When a broadcast arrives and the plugin's module and its task both exist, the receiver stores
 * subCode "105" in the task's extra parameters. If either one is null, the broadcast is only
 * logged. The intent's content is never read.
 */
package com.alipay.mobile.verifyidentity.module.dynamic.ui.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityTask;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;

/**
 * 收银台场景用户点找回密码时, 在任务的扩展参数里记下 subCode.
 */
public class PasswordInputUnifiedPlugin$14 extends BroadcastReceiver {
    /**
     * This object is the enclosing instance:
     * `this` is `PasswordInputUnifiedPlugin.this`
     */
     public final PasswordInputUnifiedPlugin plugin;

    public PasswordInputUnifiedPlugin$14(PasswordInputUnifiedPlugin passwordInputUnifiedPlugin) {
        this.plugin = passwordInputUnifiedPlugin;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VerifyLogCat.i(PasswordInputUnifiedPlugin.TAG, "收到广播：kMQPFindPwdNotification | 收银台场景用户点找回密码");
        //收银台场景用户点找回密码
        if (plugin.mModule != null
                && plugin.mModule.getTask() != null) {
            VerifyIdentityTask task = plugin.mModule.getTask();
            Bundle extParams = task.getExtParams();
            // A task without extras first gets a fresh Bundle, then the bundle is fetched again
            // through the getter, so the put goes into whatever bundle the task now holds.
            if (extParams == null) {
                task.setExtParams(new Bundle());
                extParams = task.getExtParams();
            }
            extParams.putString("subCode", "105");
        }
    }
}
