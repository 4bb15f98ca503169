/*
 * Stand-in for the Honor ID SDK (com.hihonor.cloudservice, a device sign-in SDK): sign-in through the
 * Honor ID app of the device. Here no Honor account is signed in until a sign-in page has answered
 * (parseAuthResultFromIntent with RESULT_OK and an authorization code), so a silent sign-in first
 * fails with SIGN_IN_REQUIRED; the sign-in intent is only given when an app on the device answers it.
 */
package com.hihonor.cloudservice.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class HonorIdSignInManager {
    public static final int SIGN_IN_REQUIRED = 31;
    public static final int SIGN_IN_CANCELLED = 3002;
    public static final String ACTION_SIGN_IN = "com.hihonor.id.ACTION_SIGN_IN";
    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_AUTH_CODE = "authorizationCode";

    /** Accounts signed in by client id. */
    private static final Map<String, SignInAccountInfo> signedIn = new HashMap<>();

    public static HonorIdSignInService getService(Activity activity, SignInOptions options) {
        return new HonorIdSignInService(activity, options);
    }

    public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
        String code = data == null ? null : data.getStringExtra(EXTRA_AUTH_CODE);
        if (resultCode != Activity.RESULT_OK || code == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        SignInAccountInfo info = new SignInAccountInfo(code);
        synchronized (signedIn) {
            signedIn.put(data.getStringExtra(EXTRA_CLIENT_ID), info);
        }
        return Task.forResult(info);
    }

    /** Signs every account out (for runs and tests). */
    public static void signOutAll() {
        synchronized (signedIn) {
            signedIn.clear();
        }
    }

    public static class HonorIdSignInService {
        private final Context context;
        private final SignInOptions options;

        HonorIdSignInService(Context context, SignInOptions options) {
            this.context = context;
            this.options = options;
        }

        public Task<SignInAccountInfo> silentSignIn() {
            SignInAccountInfo info;
            synchronized (signedIn) {
                info = signedIn.get(options.getClientId());
            }
            if (info == null) {
                return Task.forException(new ApiException(SIGN_IN_REQUIRED, "sign in required"));
            }
            return Task.forResult(info);
        }

        public Intent getSignInIntent() {
            Intent intent = new Intent(ACTION_SIGN_IN).putExtra(EXTRA_CLIENT_ID, options.getClientId());
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return null;
            }
            return intent;
        }
    }
}
