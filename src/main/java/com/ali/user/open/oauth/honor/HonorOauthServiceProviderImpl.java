/*
 * Runs an OAuth login through the Honor ID sign-in library and reports the outcome to an
 * OauthCallback. oauth checks its inputs, stores the callback and site in fields, then tries a
 * silent sign-in. Two failure status codes fall back to the interactive sign-in intent, whose
 * result comes back through onActivityResult. Every path ends in handleAuthSuccess, which reports
 * the authorization code, or in handleAuthFail, which maps the error to a numeric code. The
 * asynchronous listeners and onActivityResult read the fields set by the last oauth call, so oauth
 * must run first.
 */
package com.ali.user.open.oauth.honor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.open.core.trace.SDKLogger;
import com.ali.user.open.oauth.AppCredential;
import com.ali.user.open.oauth.OauthCallback;
import com.ali.user.open.oauth.base.BaseOauthServiceProviderImpl;
import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.api.entity.auth.Scope;
import com.hihonor.cloudservice.tasks.OnFailureListener;
import com.hihonor.cloudservice.tasks.OnSuccessListener;
import com.hihonor.cloudservice.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HonorOauthServiceProviderImpl extends BaseOauthServiceProviderImpl {

    /**
     * onActivityResult handles only results that carry this request code, the one used to start
     * the sign-in intent, and ignores any other.
     */
    public final int REQUEST_CODE = 1001;
    public static final String TAG = "Login.HonorOauthImpl";
    /**
     * Set only after validation passes, and returned as the first argument of onSuccess.
     */
    public String mSite;
    public OauthCallback mOauthCallback;

    @Override
    public void oauth(Activity activity, String site, AppCredential appCredential, Map<String, String> options, OauthCallback callback) {
        // The callback is stored before any check so each failure below reaches it. With a null
        // callback the call is only logged and nothing is reported.
        mOauthCallback = callback;
        if (mOauthCallback == null) {
            SDKLogger.d(TAG, "oauth call is null");
            return;
        }
        // Throwables raised here, during validation or while starting silent sign-in, become code
        // 1005. Failures that arrive later in the task listeners are not caught here.
        try {
            if (activity == null) {
                mOauthCallback.onFail("honor", 1001, "activity is null");
                return;
            }
            if (appCredential == null) {
                mOauthCallback.onFail("honor", 1002, "appCredential is null");
                return;
            }
            if (TextUtils.isEmpty(appCredential.appKey)) {
                mOauthCallback.onFail("honor", 1002, "appCredential appkey is null");
                return;
            }
            mSite = site;
            silentSignIn(activity, appCredential);
        } catch (Throwable e) {
            mOauthCallback.onFail("honor", 1005, "honor oauth error:" + e.getMessage());
        }
    }

    /**
     * Both the silent and the interactive path build the same options: default auth parameters,
     * the app key as client id, and the email, mobile number and age range scopes.
     */
    private SignInOptions createSignInOptions(String clientId) {
        ArrayList<Scope> list = new ArrayList<>();
        list.add(new Scope("email"));
        list.add(new Scope("https://www.hihonor.com/auth/account/mobile.number"));
        list.add(new Scope("https://www.hihonor.com/auth/account/age.range"));
        SignInOptionBuilder builder = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM);
        return builder.setClientId(clientId)
                .setScopeList(list)
                .createParams();
    }

    /**
     * Each listener reports exactly one outcome and then closes the activity, except on the
     * fallback path.
     */
    public void silentSignIn(Activity activity, AppCredential appCredential) {
        Task<SignInAccountInfo> signInTask = HonorIdSignInManager.getService(activity, createSignInOptions(appCredential.appKey)).silentSignIn();
        signInTask.addOnSuccessListener(new OnSuccessListener<SignInAccountInfo>() {
            @Override
            public void onSuccess(SignInAccountInfo result) {
                handleAuthSuccess(result);
                finishAct(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // these status codes fall back to the interactive sign-in
                if (e instanceof ApiException && (((ApiException) e).getStatusCode() == 55 || ((ApiException) e).getStatusCode() == 31)) {
                    // The activity stays open here because it is needed to start the sign-in
                    // intent and receive its result.
                    jumpAuthorization(activity, appCredential);
                } else {
                    handleAuthFail(e);
                    finishAct(activity);
                }
            }
        });
    }

    /**
     * Finishes the activity only if it is not already finishing. An exception is logged and
     * swallowed so that it cannot follow a result that was already reported.
     */
    private void finishAct(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception ignore) {
            SDKLogger.d(TAG, "silentSignIn finish failed");
        }
    }


    public void jumpAuthorization(Activity activity, AppCredential appCredential) {
        if (mOauthCallback == null) {
            SDKLogger.d(TAG, "jumpAuthorization call is null");
            return;
        }

        // A null intent is reported as code 1003 and nothing is launched.
        Intent intent = HonorIdSignInManager.getService(activity, createSignInOptions(appCredential.appKey)).getSignInIntent();
        if (intent == null) {
            SDKLogger.d(TAG, "Honor version too low");
            mOauthCallback.onFail("honor", 1003, "Honor version too low");
            return;
        }
        // The result is handled below when onActivityResult is called with REQUEST_CODE.
        activity.startActivityFromChild(activity, intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (REQUEST_CODE == reqCode) {
            // The parsed task's success is checked right away, with no listener attached.
            Task<SignInAccountInfo> parseAuthResult = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);
            if (parseAuthResult.isSuccessful()) {
                handleAuthSuccess(parseAuthResult.getResult());
            } else {
                handleAuthFail(parseAuthResult.getException());
            }
        }
    }

    private void handleAuthFail(Exception e) {
        if (mOauthCallback == null) {
            SDKLogger.d(TAG, "handleAuthFail call is null");
            return;
        }
        // Status 3002 maps to 1004, meaning cancel. Any other status maps to 1003 with the code
        // and message. For example, status 55 arriving through onActivityResult gives "honor oauth
        // error code:55 error msg:…".
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            SDKLogger.e(TAG, "sign in failed : " + statusCode);
            if (3002 == statusCode) {
                mOauthCallback.onFail("honor", 1004, "honor oauth cancel");
            } else {
                mOauthCallback.onFail("honor", 1003, "honor oauth error code:" + statusCode + " error msg:" + ((ApiException) e).getStatusMessage());
            }
        } else {
            mOauthCallback.onFail("honor", 1003, "honor oauth error:" + e.getMessage());
        }
    }

    private void handleAuthSuccess(SignInAccountInfo result) {
        if (mOauthCallback == null) {
            SDKLogger.d(TAG, "handleAuthSuccess call is null");
            return;
        }
        // Only the authorization code is passed on. HashMap accepts null, so a null code is still
        // sent under "authCode".
        String authCode = result.getAuthorizationCode();
        Map<String, Object> map = new HashMap<>();
        map.put("authCode", authCode);
        mOauthCallback.onSuccess(mSite, map);
    }


    @Override
    public boolean isLoginUrl(String url) {
        // No URL is ever treated as a login URL.
        return false;
    }

    @Override
    public void logout(Context env, String rid) {
    }
}
