/*
 * Stand-in for the Alibaba member (UCC) sign-in SDK's callback, com.ali.user.open.oauth.OauthCallback:
 * a third-party sign-in reports its result here.
 */
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {
    void onSuccess(String site, Map<String, Object> result);

    void onFail(String site, int code, String msg);
}
