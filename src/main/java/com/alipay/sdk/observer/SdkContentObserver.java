/*
 * ContentObserver that forwards each change notification to its owning settings provider along
 * with the id and key it was created with, letting one provider tell its observers apart.
 */
package com.alipay.sdk.observer;

import android.database.ContentObserver;

public class SdkContentObserver extends ContentObserver {
    public static final String TAG = "VMS_IDLG_SDK_Observer";
    public String key;
    public int observerId;
    public SdkSettingsProvider owner;

    public SdkContentObserver(SdkSettingsProvider provider, int observerId, String key) {
        // With a null handler, onChange is invoked directly on the thread that delivers the
        // notification rather than being posted to a looper.
        super(null);
        this.owner = provider;
        this.observerId = observerId;
        this.key = key;
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange) {
        if (this.owner != null) {
            this.owner.onSettingChanged(this.observerId, this.key);
        }
    }
}
