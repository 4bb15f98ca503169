package com.taobao.messagesdkwrapper.messagesdk.config.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * What a config sync brought, as the native SDK gives it.
 */
@Keep
public class SyncConfigResult implements Serializable {
}
