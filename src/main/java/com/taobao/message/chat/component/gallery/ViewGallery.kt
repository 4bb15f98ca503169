package com.taobao.message.chat.component.gallery

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.message.chat.R
import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.chat.component.gallery.sectionadapter.SectionedSpanSizeLookup
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.IEventHandler
import com.taobao.message.container.common.mvp.BaseReactView
import com.taobao.message.uikit.media.query.bean.ImageItem

/**
 * The gallery: pictures and videos four a row under a header per period; pulling at the top asks
 * for older ones, an empty history shows a note.
 */
class ViewGallery(private val mProps: ContractGallery.Props) : BaseReactView<ContractGallery.State>(), IViewGallery {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEmptyView: TextView
    private val mAdapter = PictureAdapter()

    override fun createView(runtimeContext: RuntimeContext, parent: ViewGroup?): View {
        val context = runtimeContext.context
        val root = FrameLayout(context)
        mRecyclerView = RecyclerView(context)
        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.spanSizeLookup = SectionedSpanSizeLookup(mAdapter, layoutManager)
        mRecyclerView.layoutManager = layoutManager
        mAdapter.setData(ArrayList())
        mAdapter.setImageDefaultResId(mProps.imageDefaultRedId)
        mAdapter.setEventHandler(IEventHandler { event -> dispatch(event) })
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A drag that ends at the top asks for the page before the oldest shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    dispatch(BubbleEvent<Any>(ContractGallery.Event.ON_GALLERY_PULL_DOWN_TO_LOAD))
                }
            }
        })
        root.addView(mRecyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mEmptyView = TextView(context)
        mEmptyView.setText(R.string.p6d_gallery_empty)
        mEmptyView.gravity = Gravity.CENTER
        mEmptyView.visibility = View.GONE
        root.addView(mEmptyView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    override fun onListPropertyChanged(key: String?, listChangedEvent: ListChangedEvent<*>?) {
        if (key != "categorylist" || listChangedEvent == null) {
            return
        }
        // The event carries the presenter's own list, so the adapter shows it as it is now.
        @Suppress("UNCHECKED_CAST")
        mAdapter.setData(listChangedEvent.list as MutableList<SectionItem<ImageItem>>)
        mAdapter.notifyDataSetChanged()
        if (mAdapter.itemCount > 0) {
            mEmptyView.visibility = View.GONE
        }
    }

    override fun render(view: View, state: ContractGallery.State) {
        mEmptyView.visibility = if ("empty" == state.state) View.VISIBLE else View.GONE
    }

    override fun scrollToBottom() {
        if (mAdapter.itemCount > 0) {
            mRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
        }
    }

    fun getAdapter(): PictureAdapter {
        return mAdapter
    }
}
