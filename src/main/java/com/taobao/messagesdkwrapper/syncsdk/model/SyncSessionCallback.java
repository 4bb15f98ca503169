package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

/**
 * Gives the sync session asked for, or null when it could not be made.
 */
@Keep
public interface SyncSessionCallback {
    void run(SyncSession syncSession);
}
