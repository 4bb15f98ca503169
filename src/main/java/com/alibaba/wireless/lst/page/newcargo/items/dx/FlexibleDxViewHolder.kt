/*
 * Wraps a view made by a CardRenderer in a FlexibleAdapter view holder. The companion create
 * builds the view, stores the renderer in the holder and gives the view margin layout params.
 * bindData then hands the JSON data and position back to that same renderer, so create must be
 * used before any bind.
 */
package com.alibaba.wireless.lst.page.newcargo.items.dx

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject

import app.card.CardRenderer
import app.util3.ScreenUtil2

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class FlexibleDxViewHolder(val view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {

    /**
     * Set only by create; calling bindData on a holder built any other way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dxManager: CardRenderer

    fun bindData(data: JSONObject, pos: Int) {
        dxManager.bindData(view, data, pos)
    }

    companion object {
        fun create(context: Context, dxManager: CardRenderer, adapter: FlexibleAdapter<*>): FlexibleDxViewHolder {
            // The view is made before the holder exists because FlexibleViewHolder takes it in its
            // constructor.
            val holder = FlexibleDxViewHolder(dxManager.createView(context), adapter)
            holder.dxManager = dxManager
            // Full width less 9dp each side, height set by content.
            holder.view.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        leftMargin = ScreenUtil2.dpToPx(9)
                        rightMargin = ScreenUtil2.dpToPx(9)
                    }
            return holder
        }
    }
}
