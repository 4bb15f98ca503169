package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The sync state of one sync type, as the native SDK reports it when it rebases.
 */
@Keep
public class SyncTypeIDInfo implements Serializable {
}
