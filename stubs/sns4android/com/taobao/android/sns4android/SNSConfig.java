/*
 * Stand-in for the social sign-in SDK's per-platform settings, com.taobao.android.sns4android.SNSConfig.
 */
package com.taobao.android.sns4android;

public class SNSConfig {
    public SNSPlatform platform;
    public String app_id;
    public String pid;
    public String sign_type;
}
