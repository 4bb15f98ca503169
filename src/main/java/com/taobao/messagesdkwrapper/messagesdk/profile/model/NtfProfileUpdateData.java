package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that profiles changed, as the native SDK reports it.
 */
@Keep
public class NtfProfileUpdateData implements Serializable {
}
