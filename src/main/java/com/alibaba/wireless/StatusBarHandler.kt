/*
 * Sets a light or dark status bar for a page from its URL query and, where needed, pads a view
 * down by the status bar height. updateStatusBar first reads a remote OrangeConfig switch and does
 * nothing unless it is the string "true", which is also the default. The URL then picks the mode
 * and whether padding is applied. setLightStatusBar can be called on its own and refreshes the
 * status bar after either mode.
 */
package com.alibaba.wireless

import android.app.Activity
import android.net.Uri
import android.view.View
import app.common.foundation.view.display.ActivityUtils2
import app.core.base.runSafely
import com.taobao.orange.OrangeConfig

class StatusBarHandler(val url: String, val activity: Activity, val viewToPadding: View, val useHybridTitle: Boolean) {
    fun updateStatusBar() {
        runSafely {
            val onlineConfig =
                OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "hybrid_enable_v5_14_0", "true")
            // Any value other than exactly "true" skips all status bar and padding changes.
            if ("true" != onlineConfig) {
                return@runSafely
            }

            val uri = Uri.parse(url)
            uri?.let {
                // Both parameters are read separately. For example,
                // ?statusbar_mode_android_switch=true&statusbar_mode=white gives a light bar,
                // while statusbar_mode=white alone takes the else branch and gives a dark bar.
                val isAndroidOpenLightStatus = uri.getBooleanQueryParameter("statusbar_mode_android_switch", false)
                val isLightStatus = "white" == uri.getQueryParameter("statusbar_mode")
                if (isAndroidOpenLightStatus) {
                    setLightStatusBar(isLightStatus)
                    // Without the hybrid title bar, the view itself has to leave room for the status bar
                    if (!useHybridTitle) {
                        // The top padding is replaced, not added to, so repeated calls keep the
                        // same offset.
                        viewToPadding.setPadding(
                            viewToPadding.paddingLeft,
                            ActivityUtils2.getStatusBarHeight(activity),
                            viewToPadding.paddingRight,
                            viewToPadding.paddingBottom
                        )
                    }
                } else {
                    // With the switch off or missing, the bar is forced dark and the view is
                    // padded whatever useHybridTitle says.
                    setLightStatusBar(false)
                    viewToPadding.setPadding(
                        viewToPadding.paddingLeft,
                        ActivityUtils2.getStatusBarHeight(activity),
                        viewToPadding.paddingRight,
                        viewToPadding.paddingBottom
                    )
                }
            }
        }
    }

    fun setLightStatusBar(lightMode: Boolean) {
        if (lightMode) {
            ActivityUtils2.setLightStatusBarMode(activity)
        } else {
            ActivityUtils2.setDarkStatusBarMode(activity)
        }
        // The refresh follows either mode change.
        ActivityUtils2.refreshStatusBar(activity)
    }
}
