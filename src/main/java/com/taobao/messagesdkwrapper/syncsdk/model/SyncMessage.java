package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One message that a sync session receives for a sync type; the native SDK fills it.
 */
@Keep
public class SyncMessage implements Serializable {
}
