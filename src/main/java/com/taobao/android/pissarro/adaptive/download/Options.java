package com.taobao.android.pissarro.adaptive.download;

import android.content.Context;

/**
 * One file to download: its url, with the context whose cache keeps it.
 */
public class Options {

    private String url;
    private Context context;

    public Options() {
    }

    public Options(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
