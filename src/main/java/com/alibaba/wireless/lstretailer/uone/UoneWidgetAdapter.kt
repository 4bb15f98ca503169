/*
 * Finds the title-bar back button for an activity by asking the activity itself.
 */
package com.alibaba.wireless.lstretailer.uone

import android.app.Activity
import android.view.View
import androidx.annotation.Keep
import com.alipay.mobile.columbus.adapter.WidgetAdapter

@Keep
class UoneWidgetAdapter: WidgetAdapter {
    override fun getTitlebarBackButton(activity: Activity?): View? {
        // Only an activity that also implements WidgetAdapter is asked; any other activity gives
        // null.
        if(activity is WidgetAdapter){
            return activity.getTitlebarBackButton(activity);
        }
        return null;
    }
}
