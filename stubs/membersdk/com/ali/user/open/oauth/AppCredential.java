/*
 * Stand-in for the Alibaba member (UCC) sign-in SDK's app credential, com.ali.user.open.oauth.AppCredential:
 * the app key (client id) that a third-party sign-in is started with.
 */
package com.ali.user.open.oauth;

public class AppCredential {
    public String appKey;
}
