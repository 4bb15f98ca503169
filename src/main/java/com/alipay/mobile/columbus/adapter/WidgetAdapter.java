package com.alipay.mobile.columbus.adapter;

import android.app.Activity;
import android.view.View;

/**
 * Gives the survey service the title bar back button of an Activity, to watch back taps.
 */
public interface WidgetAdapter {
    View getTitlebarBackButton(Activity activity);
}
