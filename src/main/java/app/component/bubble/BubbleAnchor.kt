/*
 * Shifts a bubble layout's triangle offset so it lines up with the horizontal center of an anchor
 * view, measuring both views after the next layout pass.
 */
package app.component.bubble

import android.view.View
import android.view.ViewTreeObserver
import com.alibaba.wireless.dpl.widgets.bubble.BubbleLayout

class BubbleAnchor(val bubbleLayout: BubbleLayout, val anchor: View) {

    fun alignTriangleToAnchor() {
        anchor.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val anchorLocation = IntArray(2)
                anchor.getLocationInWindow(anchorLocation)
                val anchorCenter = anchorLocation[0] + anchor.width / 2

                val bubbleLocation = IntArray(2)
                bubbleLayout.getLocationInWindow(bubbleLocation)
                val bubbleCenter = bubbleLocation[0] + bubbleLayout.width / 2

                // For example, an anchor centered at x=300 and a bubble centered at x=250 give an
                // offset of 50.
                val triangleOffset = anchorCenter - bubbleCenter
                bubbleLayout.setTriangleOffset(triangleOffset)

                // Removed after the first pass, so each call measures once.
                anchor.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
    }
}
