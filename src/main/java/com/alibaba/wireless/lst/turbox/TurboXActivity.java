package com.alibaba.wireless.lst.turbox;

import android.app.Activity;

/**
 * A TurboX page: the page id it was opened with ("pageId" extra) lets an action close it by id.
 */
public class TurboXActivity extends Activity {

    public String getPageId() {
        return getIntent() == null ? null : getIntent().getStringExtra("pageId");
    }
}
