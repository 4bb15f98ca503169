/*
 * Styles the header bar, tip view and sticky header white with elevation once the list scrolls
 * past its first item, and gray and flat at the top. setupScrollListener waits for the bar's first
 * pre-draw, then attaches a scroll listener that calls updateHeadState on each scroll. The sticky
 * header's DinamicX view is also rebound with a showLine flag.
 */
package com.alibaba.wireless.lst.page.newcargo.head

import android.view.View
import android.view.ViewTreeObserver

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder
import com.alibaba.wireless.lst.page.newcargo.widget.RvStickyHeaderContainer

import cargo.header.exposure.ColorConstants

class ScrollHeadHelper (
    val recyclerView: RecyclerView,
    val barView: View,
    private val tipView: View,
    private val stickyContainer: RvStickyHeaderContainer
) {

    // 首次绘制前注册一次滚动监听
    fun setupScrollListener() {
        barView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing itself first means each setupScrollListener call adds only one scroll
                // listener, not one per draw; returning true lets the draw go on.
                barView.viewTreeObserver?.removeOnPreDrawListener(this)
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        updateHeadState()
                    }
                })
                return true
            }
        })
    }

    private fun getStickyChild(): View? {
        // Takes the child at index 1 as the sticky child; with one or no children nothing is
        // styled.
        return if (stickyContainer.childCount > 1) {
            stickyContainer.getChildAt(1)
        } else null
    }

    private fun updateHeadState() {
        // A missing or non-linear layout manager counts as position 0, so the gray top state is
        // used; an empty list's -1 also lands there.
        val firstVisibleItemPosition = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        if (firstVisibleItemPosition > 0) {
            // 列表已滚动离开顶部
            barView.setBackgroundColor(ColorConstants.white)
            getStickyChild()?.apply {
                setBackgroundColor(ColorConstants.white)
                ViewCompat.setElevation(this, 20f)
            }
            tipView.setBackgroundColor(ColorConstants.white)
        } else {
            // 默认状态
            barView.setBackgroundColor(ColorConstants.backgroundGray)
            getStickyChild()?.apply {
                setBackgroundColor(ColorConstants.backgroundGray)
                ViewCompat.setElevation(this, 0f)
            }
            tipView.setBackgroundColor(ColorConstants.backgroundGray)
        }

        val viewHolder = stickyContainer.peekStickyHeaderViewHolder()
        if (viewHolder != null && viewHolder is FlexibleDxViewHolder) {
            viewHolder.dxManager.bindData(viewHolder.itemView, JSONObject().apply {
                // True only at the top, so the line shows at position 0 or below and hides once
                // scrolled.
                put("showLine", !(firstVisibleItemPosition > 0))
            }, -1, false)
        }
    }
}
