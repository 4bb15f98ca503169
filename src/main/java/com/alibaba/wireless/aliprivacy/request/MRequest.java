/*
 * Permission request path that, given an Activity, reuses or attaches a headless
 * AuthRequestFragment under a fixed tag and asks the system through it. Any other context gets
 * result code 0 and a null map straight away.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;

import app.core.base.privacy.PermissionCallback;

public class MRequest extends BaseRequest {
    public static final String TAG = "AliPrivacyRequestAuthFragment";

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void request(Context context, String[] permissions, PermissionCallback callback){
       if(context instanceof Activity){
           getFragmentInstance(((Activity)context).getFragmentManager(),callback).requestPermissions(permissions, 0);
       }else {
           if (callback != null) {
               callback.onResult(0, null);
           }
       }
    }

    /**
     * The transaction runs at once (commitNow on N and later, commit plus
     * executePendingTransactions before that), so the fragment is attached before
     * requestPermissions is called. The callback is set on every call, replacing any earlier one
     * on a reused fragment.
     */
    private AuthRequestFragment getFragmentInstance(FragmentManager manager,PermissionCallback callback){
        AuthRequestFragment fragment = (AuthRequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AuthRequestFragment();
        }
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction().add(fragment, TAG);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                transaction.commitNow();
            }else{
                transaction.commit();
                manager.executePendingTransactions();
            }
        }
        fragment.setCallback(callback);
        return fragment;
    }
}
