package com.taobao.taolive.sdk.model;

/**
 * The live room's message provider as the comment requests name it: they log under its simple name.
 */
public class TBLiveMessageProvider {
}
