/*
 * Maps a scene's type to a matcher: only "page", ignoring case, yields a PageMatcher. Any other
 * type, or a null argument, returns null.
 */
package app.ui.binding

internal object SceneMatcherFactory {
    /**
     * 实例化页面匹配器
     */
    fun create(type: String?, scene: Map<String, Any>?): SceneMatcher? {
        var target: SceneMatcher? = null

        if (type != null && scene != null) {
            if ("page".equals(type, ignoreCase = true)) {
                target = PageMatcher(scene)
            }
        }

        return target
    }
}
