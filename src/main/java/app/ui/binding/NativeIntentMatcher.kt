package app.ui.binding

import android.app.Activity
import android.net.Uri

internal object NativeIntentMatcher {
    fun matches(uri: String?, activity: Activity?): Boolean {
        if (uri == null || activity == null) {
            return false
        }

        var result = false

        val match = Uri.parse(uri)
        // The activity's class name is wrapped as a URI so its host can be compared with the
        // configured host.
        val actual = Uri.parse("native://${activity.javaClass.canonicalName}")

        if (match != null && actual != null) {
            var host = actual.host

            // append fragmentName if has
            if(activity.intent != null){
                val fragmentName = activity.intent.getStringExtra("yoyo_fragment_name")
                if(fragmentName != null){
                    host = "${host}.${fragmentName}"
                }
            }

            // check host
            if (match.host.equals(host)) {
                result = true

                // check query
                val names = match.queryParameterNames
                if (names != null) {
                    val iter = names.iterator()
                    while (iter.hasNext()) {
                        val name = iter.next()
                        // Only String extras count; a missing extra or one of another type fails
                        // the match.
                        val v = activity.intent.getStringExtra(name)
                        if (v == null || v != match.getQueryParameter(name)) {
                            result = false
                            break
                        }
                    }
                }
            }
        }

        return result
    }
}
