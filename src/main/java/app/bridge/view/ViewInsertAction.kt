/*
 * Places a supplied view into the current Activity's window and later removes it. A "position"
 * config walks a comma-separated index path down from the root view. Otherwise a "viewId" names an
 * empty container. The placed view is kept in insertedView so end() can take it out.
 */
package app.bridge.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.yoyo.R
import app.dinamic.component.IndexParser
import d.c.f.b1.g.view.ViewFactory

class ViewInsertAction : ActionHandler {
    var insertedView: View? = null

    override fun execute(
        parent: Any,
        view: View,
        actionConfig: Map<String, Any>,
        parser: ViewFactory.ActionConfig
    ) {
        // Parents that are not an Activity are ignored, and "position" takes precedence over
        // "viewId".
        if (parent is Activity) {
            val positionObj = actionConfig["position"] as JSONObject?
            if (positionObj != null) {
                insertAtPosition(actionConfig, parent, view)
            } else {
                addToViewById(actionConfig, parent, view)
            }
        }
    }

    fun addToViewById(
        config: Map<String, Any>,
        activity: Activity,
        view: View
    ) {
        val viewId = config["viewId"] as String? ?: return
        val viewIdT = activity.resources.getIdentifier(viewId, "id", activity.packageName)
        val viewGroup = activity.findViewById<ViewGroup>(viewIdT)
        // The view is added only to an existing container with no children, so repeated calls do
        // not stack views.
        if (viewGroup != null && viewGroup.childCount == 0) {
            insertedView = view
            viewGroup.addView(view)
        }
    }

    override fun end() {
        if (insertedView != null && insertedView!!.parent != null) {
            val target = insertedView?.parent as ViewGroup
            target?.let {
                val transitionAnimation = LayoutTransitionAnimation()
                transitionAnimation.playAnimation(it)
                it.removeView(insertedView)
            }
            // Clearing the reference makes a second end() call do nothing.
            insertedView = null
        }
    }

    fun insertAtPosition(
        config: Map<String, Any>,
        activity: Activity,
        view: View
    ) {
        val position = config["position"] as JSONObject? ?: return
        val index = position.getString("index") ?: return
        val rootView = activity.window.decorView.rootView
        var currentParentView: ViewGroup = rootView as ViewGroup
        // "index" is a comma-separated path of child indices starting at the root view
        val indexChain = index.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        // A path needs at least one parent step plus an insert slot, so "3" alone does nothing. A
        // trailing comma is dropped, so "0,1," has two parts.
        if (indexChain.size <= 1) {
            return
        }
        // Example: "0,1,2" descends to root child 0, then to its child 1, and inserts at slot 2.
        // Descent stops early at the first child that is not a ViewGroup.
        for (i in 0 until indexChain.size - 1) {
            val childIndex = IndexParser.parseIndex(indexChain[i])
            val childView = currentParentView.getChildAt(childIndex!!)
            if (childView !is ViewGroup) {
                break
            }
            currentParentView = childView
        }
        val transitionAnimation = LayoutTransitionAnimation()
        transitionAnimation.playAnimationWithParams(currentParentView, null)
        val lastIndex = IndexParser.parseIndex(indexChain[indexChain.size - 1])
        val nestedView = currentParentView.getChildAt(lastIndex!!)
        val tag = nestedView?.getTag(R.id.yoyoNestedView)
        insertedView = view
        // If the child already at that slot carries the yoyoNestedView tag, no second view is
        // inserted.
        if (tag == null) {
            currentParentView.addView(view, lastIndex)
            view.setTag(R.id.yoyoNestedView, true)
        }
    }
}
