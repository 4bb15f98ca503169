/*
 * Base matcher; the default matches throws, so subclasses must override it.
 */
package app.ui.binding

internal open class SceneMatcher {
    open fun matches(target:Any):Boolean { throw NullPointerException() }
}
