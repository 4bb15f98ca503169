/*
 * On every page resume, asks the shared recovery singleton to run its recovery for the current
 * identity, after the parent resume hook has run.
 */
package com.taobao.message.chat.component.chat;

import androidx.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.launcher.init.sync.recovery.AccsSyncDowngradeRecovery;

@ExportExtension
public class SyncDowngradeRecoveryFeature extends ChatBizFeature {

    public static final String TAG = "SyncDowngradeRecoveryFeature";

    public static final String NAME = "extension.message.chat.syncDowngradeRecoveryFeature";

    @Override
    public void onPageResume() {
        super.onPageResume();
        AccsSyncDowngradeRecovery.getInstance().recovery(mIdentity);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
