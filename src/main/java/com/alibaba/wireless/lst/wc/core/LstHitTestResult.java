/*
 * Copies the type and extra of a hit-test result from either the Android or the UC WebView into
 * one engine-neutral object, so callers read a single shape whatever the engine. Both factories
 * return null for null input and otherwise copy the two values unchanged.
 */
package com.alibaba.wireless.lst.wc.core;

import android.webkit.WebView;

import androidx.annotation.Nullable;

/**
 * Support uc webview and android webview
 */
public class LstHitTestResult {

    /**
     * Stays 0 until setType runs; both factories always set it from the source result.
     */
    public int mType = 0;
    public String mExtra;

    public static LstHitTestResult fromAndroidHitTestResult(@Nullable WebView.HitTestResult hitTestResult) {
        if (hitTestResult == null)
            return null;
        LstHitTestResult result = new LstHitTestResult();
        result.setExtra(hitTestResult.getExtra());
        // The raw int is kept, so it is read with the source engine's type constants.
        result.setType(hitTestResult.getType());
        return result;
    }

    public static LstHitTestResult fromUcHitTestResult(@Nullable com.uc.webview.export.WebView.HitTestResult hitTestResult) {
        if (hitTestResult == null)
            return null;
        LstHitTestResult result = new LstHitTestResult();
        result.setExtra(hitTestResult.getExtra());
        result.setType(hitTestResult.getType());
        return result;
    }

    public String getExtra() {
        return mExtra;
    }

    public int getType() {
        return mType;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public void setType(int mType) {
        this.mType = mType;
    }
}
