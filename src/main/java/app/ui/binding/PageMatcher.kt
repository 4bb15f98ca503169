/*
 * Matches a "page" scene against an Activity, using the scene's comma-separated "uris" entry.
 * Entries are tried in order: "all" matches any activity, entries starting with "http" go to
 * HttpIntentMatcher, and entries starting with "native" go to NativeIntentMatcher. Other entries
 * are ignored, and the first hit returns true.
 */
package app.ui.binding

import android.app.Activity

internal class PageMatcher(scene: Map<String, Any>) : SceneMatcher() {
    private var uris: List<String>? = ArrayList()

    init {
        val urisValue = scene.get("uris") as String?
        if (urisValue != null) {
            uris = urisValue.split(",")
        }
    }

    override fun matches(target: Any): Boolean {
        if (uris.isNullOrEmpty()) {
            return false
        }

        // Any target that is not an Activity never matches, even when the uris contain "all".
        if (target !is Activity) {
            return false
        }

        for (uri in uris!!) {
            if (uri == "all") {
                // support all pages by using [all] mark
                return true
            } else if (uri.startsWith("http")) {
                // support http(https) match
                if (HttpIntentMatcher.matches(uri, target)) {
                    return true
                }
            } else if (uri.startsWith("native")) {
                // support native match
                if (NativeIntentMatcher.matches(uri, target)) {
                    return true
                }
            }
        }

        return false
    }
}
