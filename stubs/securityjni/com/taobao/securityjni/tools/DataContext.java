package com.taobao.securityjni.tools;

/**
 * Stand-in for the security SDK's DataContext: extra data that goes with one encrypt/decrypt call.
 */
public class DataContext {
    public byte[] extData;
}
