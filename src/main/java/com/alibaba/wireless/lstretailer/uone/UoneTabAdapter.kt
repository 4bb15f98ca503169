/*
 * Tells the survey library whether an activity is the main tab screen and which tab that screen
 * has selected.
 */
package com.alibaba.wireless.lstretailer.uone

import android.app.Activity
import androidx.annotation.Keep
import com.alibaba.wireless.lstretailer.main.MainActivity
import com.alipay.mobile.columbus.adapter.TabAdapter

@Keep
class UoneTabAdapter: TabAdapter {
    /**
     * This keeps the last activity that isTabActivity matched. getTabTag returns null until one
     * has matched.
     */
    var mainActivity: MainActivity? = null

    override fun isTabActivity(activity: Activity?): Boolean {
        if(activity is MainActivity) {
            mainActivity = activity
            return true
        }
        return false;
    }
    override fun getTabTag(): String? {
        return mainActivity?.currentTab;
    }
}
