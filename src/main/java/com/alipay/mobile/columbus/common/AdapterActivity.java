package com.alipay.mobile.columbus.common;

import android.app.Activity;

/**
 * Base of the survey's own screens, the point where they meet the host app's Activities.
 */
public abstract class AdapterActivity extends Activity {
}
