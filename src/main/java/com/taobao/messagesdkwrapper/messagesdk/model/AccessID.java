package com.taobao.messagesdkwrapper.messagesdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The access credentials that the host gives the native SDK for an app key.
 */
@Keep
public class AccessID implements Serializable {
}
