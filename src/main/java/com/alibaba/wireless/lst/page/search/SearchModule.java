/*
 * Lazily created holder whose init calls turnOffAutoAlbeDor on the UTAnalytics instance; the
 * constructor runs init too, and SearchActivity calls init again on every creation.
 */
package com.alibaba.wireless.lst.page.search;

import android.app.Application;

import com.ut.mini.UTAnalytics;

public class SearchModule extends Application {

    public static SearchModule instance;

    public static SearchModule get() {
        if (instance == null) {
            instance = new SearchModule();
        }
        return instance;
    }

    public SearchModule() {
        init();
    }

    public void init() {
        UTAnalytics.getInstance().turnOffAutoAlbeDor();
    }
}
