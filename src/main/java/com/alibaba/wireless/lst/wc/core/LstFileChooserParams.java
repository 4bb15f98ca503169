/*
 * Presents a FileChooserCompat as Android's WebChromeClient.FileChooserParams by delegating
 * createIntent and every overridden getter to the wrapped object, so platform file-chooser code
 * can read these parameters.
 */
package com.alibaba.wireless.lst.wc.core;

import android.content.Intent;

import webview.compat.FileChooserCompat;

public class LstFileChooserParams extends android.webkit.WebChromeClient.FileChooserParams {
    /**
     * Nothing is cached, so each getter returns whatever compat reports at the moment of the call.
     */
    public final FileChooserCompat compat;

    public LstFileChooserParams(FileChooserCompat fileChooserCompat) {
        this.compat = fileChooserCompat;
    }

    @Override
    public Intent createIntent() {
        return this.compat.createIntent();
    }

    @Override
    public String[] getAcceptTypes() {
        return this.compat.getAcceptTypes();
    }

    @Override
    public String getFilenameHint() {
        return this.compat.getFilenameHint();
    }

    @Override
    public int getMode() {
        // Returned unchanged, so callers read it against the platform's mode constants.
        return this.compat.getMode();
    }

    @Override
    public CharSequence getTitle() {
        return this.compat.getTitle();
    }

    @Override
    public boolean isCaptureEnabled() {
        return this.compat.isCaptureEnabled();
    }
}
