/*
 * Wraps a view in a CardView when the config asks for elevation or a corner radius. The given dp
 * values are converted to pixels and compat padding is turned on. With neither key the original
 * view comes back unchanged, and a missing view or config yields null.
 */
package d.c.f.b1.g.view

import android.view.View
import androidx.cardview.widget.CardView
import app.ui.helper.DensityUtil2

class CardViewWrapper {
    fun wrap(chirdView: View?, config: Map<String, Any>?): View? {
        if (chirdView == null || config == null) {
            return null
        }
        val elevationStr = if (config["elevation"] == null) null else config["elevation"].toString()
        val radiusStr = if (config["radius"] == null) null else config["radius"].toString()
        if (elevationStr == null && radiusStr == null) {
            return chirdView
        }
        val cardView = CardView(chirdView.context)
        if (elevationStr != null) {
            cardView.cardElevation = DensityUtil2.dpToPx(chirdView.context, elevationStr.toFloat()).toFloat()
        }
        if (radiusStr != null) {
            cardView.radius = DensityUtil2.dpToPx(chirdView.context, radiusStr.toFloat()).toFloat()
        }
        cardView.useCompatPadding = true
        cardView.addView(chirdView)
        return cardView
    }
}
