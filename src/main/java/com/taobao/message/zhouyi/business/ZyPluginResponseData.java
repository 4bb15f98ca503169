package com.taobao.message.zhouyi.business;

/**
 * Payload of the plugin response; no caller reads fields of it.
 */
public class ZyPluginResponseData {
}
