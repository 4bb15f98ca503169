package com.taobao.messagesdkwrapper.messagesdk.host.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One step of a login traced by the full-link monitor, as the native SDK reports it.
 */
@Keep
public class FullLinkLoginInfo implements Serializable {
}
