/*
 * Decides whether an activity's intent data URI matches a configured http URI. The paths must be
 * equal, and each query parameter named in the configured URI must be in the intent URI with the
 * same value. Host and scheme are not compared, and extra parameters in the intent are allowed.
 */
package app.ui.binding

import android.app.Activity
import android.net.Uri

internal object HttpIntentMatcher {
    fun matches(uri: String?, target: Activity?): Boolean {
        if (uri == null || target == null) {
            return false
        }

        var result = false

        val match = Uri.parse(uri)
        // An activity started without a data URI never matches.
        val actual = target.intent.data

        if (match != null && actual != null) {
            // check path
            if (match.path.equals(actual.path)) {
                result = true

                // check query
                val names = match.queryParameterNames
                if (names != null) {
                    val iter = names.iterator()
                    while (iter.hasNext()) {
                        val name = iter.next()
                        val v = actual.getQueryParameter(name)
                        // For example, configured "?id=5" matches intent "?id=5&x=1" but not
                        // "?id=6" or a URI without id.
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
