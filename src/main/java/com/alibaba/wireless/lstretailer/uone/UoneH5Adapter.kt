/*
 * Tells the survey library whether an activity is the app's web container and, if so, which URL it
 * shows.
 */
package com.alibaba.wireless.lstretailer.uone

import android.app.Activity
import androidx.annotation.Keep
import com.alibaba.wireless.windvane.WindvaneActivity
import com.alipay.mobile.columbus.adapter.H5Adapter

@Keep
class UoneH5Adapter: H5Adapter {
    /**
     * Only isH5Activity sets this, so getTopUrl returns null until a match is found, and
     * afterwards it reports the last matched activity.
     */
    var windvaneActivity: WindvaneActivity? = null
    override fun isH5Activity(activity: Activity?): Boolean {
        if(activity is WindvaneActivity) {
            windvaneActivity = activity
            return true;
        }
        return false;
    }
    override fun getTopUrl(): String? {
        return windvaneActivity?.url;
    }
}
