/*
 * Builds analytics hits and sends them through the UT default tracker. sendControlEvent sends
 * control hits. sendEvent sends custom page events built with PageHitBuilder, which presets the
 * event id, arg3 and priority before the caller's fields are applied.
 */
package app.tracking3

import android.text.TextUtils
import com.alibaba.analytics.utils.StringUtils
import com.ut.mini.UTAnalytics
import com.ut.mini.UTHitBuilders

object UtTracker {

    fun sendControlEvent(
       page: String?,
       control: String?,
       arg2: String?,
       params: Map<String, String>?
    ) {
        // arg2 and params are passed on as given, even when null or empty, while sendEvent skips
        // empty values.
        UTAnalytics.getInstance().defaultTracker.send(
            UTHitBuilders.UTControlHitBuilder(page, control)
                .setProperty("_field_arg2", arg2)
                .setProperties(params)
                .build()
        )
    }

    /**
     * JvmOverloads adds a Java overload without arg3, and arg3 then stays null.
     */
    @JvmOverloads fun sendEvent(
       page: String?,
       arg1: String?,
       arg2: String?,
       arg3: String? = null,
       params: Map<String, String>?
    ) {
        val builder = PageHitBuilder().apply {
            setPage(page)
            if (!TextUtils.isEmpty(arg1)) {
                setProperty("_field_arg1", arg1)
            }
            if (!TextUtils.isEmpty(arg2)) {
                setProperty("_field_arg2", arg2)
            }
            // An empty arg3 keeps the "0" preset by PageHitBuilder, while a non-empty value
            // replaces it.
            if (!TextUtils.isEmpty(arg3)) {
                setProperty("_field_arg3", arg3)
            }
            // Applied after the individual fields, so params are written last.
            if (params != null) {
                setProperties(params)
            }
        }
        UTAnalytics.getInstance().defaultTracker.send(builder.build())
    }

    class PageHitBuilder : UTHitBuilders.UTHitBuilder() {

        /**
         * These defaults are set at construction, before any caller property, so a later
         * setProperty with the same key replaces them.
         */
        init {
            setProperty("_field_event_id", "19999")
            setProperty("_field_arg3", "0")
            setProperty("_priority", "4")
        }

        fun setPage(page: String?): PageHitBuilder {
            // A null or empty page is skipped, which leaves the page field unset.
            if (!StringUtils.isEmpty(page)) {
                setProperty("_field_page", page)
            }
            return this
        }
    }
}
