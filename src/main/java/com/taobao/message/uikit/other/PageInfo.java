package com.taobao.message.uikit.other;

import android.net.Uri;
import android.os.Bundle;

/**
 * A page to open: its url, the extras it gets and how it is opened (the open mode that the page
 * host reads; 0 when not given).
 */
public class PageInfo {

    public Uri uri;
    public Bundle bundle;
    public int openMode;

    public PageInfo(Uri uri, Bundle bundle) {
        this(uri, bundle, 0);
    }

    public PageInfo(Uri uri, Bundle bundle, int openMode) {
        this.uri = uri;
        this.bundle = bundle;
        this.openMode = openMode;
    }
}
