package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A change to one stored profile, as the native SDK reports it.
 */
@Keep
public class ProfileUpdateData implements Serializable {
}
