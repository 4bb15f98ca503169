/*
 * Lets the survey library ask for the foreground activity, which it reads from the app's
 * ActivityTracker.
 */
package com.alibaba.wireless.lstretailer.uone

import android.app.Activity
import androidx.annotation.Keep
import app.util3.ActivityTracker
import com.alipay.mobile.columbus.adapter.CommonAdapter

@Keep
class UoneCommonAdapter : CommonAdapter{
    override fun getTopActivity(): Activity? {
        return ActivityTracker.getInstance().topActivity
    }
}
