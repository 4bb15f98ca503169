/*
 * Checks whether a view or any of its ancestor views is an instance of the given class.
 */
@file:JvmName("ViewHierarchyKt")

package app.util3

import android.view.View

fun <T> isInstanceInHierarchy(clz: Class<T>, view: View?): Boolean {
    view ?: return false

    if (clz.isInstance(view)) {
        return true
    }
    val parent = view.parent
    // The recursion ends at a null view or at a parent that is not a View.
    return isInstanceInHierarchy(clz, parent as? View)
}
