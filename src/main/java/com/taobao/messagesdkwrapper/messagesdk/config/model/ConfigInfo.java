package com.taobao.messagesdkwrapper.messagesdk.config.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One config item of a config space, as the native SDK gives it.
 */
@Keep
public class ConfigInfo implements Serializable {
}
