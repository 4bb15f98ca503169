package com.alibaba.wireless.lst.snapshelf.result;

import android.app.Activity;

/**
 * The screen of a shelf's recognition result.
 */
public class IdentificationResultActivity extends Activity {
    /** The shelf report page; the shelf id is appended. */
    public static String SHELF_DETAIL_URL_PRE;
}
