/*
 * Stand-in for the Alibaba member (UCC) sign-in SDK's base of third-party sign-in providers,
 * com.ali.user.open.oauth.base.BaseOauthServiceProviderImpl.
 */
package com.ali.user.open.oauth.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;

import java.util.Map;

public abstract class BaseOauthServiceProviderImpl {
    public abstract void oauth(Activity activity, String site, AppCredential appCredential,
                               Map<String, String> options, OauthCallback callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isLoginUrl(String url) {
        return false;
    }

    public void logout(Context context, String rid) {
    }
}
