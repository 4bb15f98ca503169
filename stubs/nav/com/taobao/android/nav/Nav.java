// Stand-in for com.taobao.android.nav.Nav (Taobao's URL navigator, not served): opens a URL as an
// ACTION_VIEW intent of this app, with optional extras and request code, through the Activities
// that the manifest maps to it; a URL that nothing handles goes to the exception handler.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

public class Nav {

    public interface NavExceptionHandler {
        boolean onException(Intent intent, Exception e);
    }

    private static NavExceptionHandler sExceptionHandler;

    private final Context mContext;
    private Bundle mExtras;
    private int mRequestCode = -1;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public static void setExceptionHandler(NavExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    public Context getContext() {
        return mContext;
    }

    public Nav withExtras(Bundle extras) {
        if (extras != null) {
            if (mExtras == null) {
                mExtras = new Bundle();
            }
            mExtras.putAll(extras);
        }
        return this;
    }

    public Nav forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public boolean toUri(String url) {
        return url != null && toUri(Uri.parse(url));
    }

    /**
     * Starts the Activity of this app that handles the URI; returns false when none does or it
     * fails to start.
     */
    public boolean toUri(Uri uri) {
        if (mContext == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(mContext.getPackageName());
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ResolveInfo info = mContext.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new ActivityNotFoundException("No Activity handles " + uri);
            }
            if (mRequestCode >= 0 && mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                mContext.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            NavExceptionHandler handler = sExceptionHandler;
            if (handler != null) {
                handler.onException(intent, e);
            }
            return false;
        }
    }
}
