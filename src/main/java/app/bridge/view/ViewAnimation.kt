/*
 * Base type whose two animation hooks do nothing, left for subclasses to override.
 */
package app.bridge.view

import android.view.View

open class ViewAnimation {
    open fun playAnimation(view: View){}
    open fun playAnimationWithParams(view: View, params: Map<*, *>?) {}
}
