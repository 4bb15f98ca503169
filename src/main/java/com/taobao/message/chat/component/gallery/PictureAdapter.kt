/*
 * Binds a sectioned RecyclerView grid of gallery media, where section headers show the section
 * name and item cells show a square image whose overlay tags depend on the item's ext map. The
 * owner feeds SectionItem lists through setData and may set a placeholder resource to use when
 * cells are bound. It also sets an event handler, which receives a click event for each tapped
 * cell. Cell size is fixed at a quarter of the screen width when the adapter is built.
 */
package com.taobao.message.chat.component.gallery

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.taobao.message.chat.R
import com.taobao.message.chat.component.gallery.sectionadapter.SectionedRecyclerViewAdapter
import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.IEventHandler
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.util.DisplayUtil

import java.text.SimpleDateFormat
import java.util.TimeZone

class PictureAdapter : SectionedRecyclerViewAdapter<HeaderViewHolder, ImageViewHolder, ImageItem>() {

    /**
     * Side length of every cell in pixels, read once at construction; for example, a 1080 px wide
     * screen gives 270.
     */
    private val mItemWidth = DisplayUtil.getScreenWidth() / 4

    /**
     * Zero means no placeholder or error image is set on bind.
     */
    private var mImageDefaultResId = 0

    /**
     * 事件回调
     */
    private var mEventHandler: IEventHandler? = null

    /**
     * Turns a duration in seconds into mm:ss, and any value that is not an Int yields an empty
     * string. The raw time-zone offset is subtracted because SimpleDateFormat renders in the
     * default zone, so 75 becomes 75000 ms and prints 01:15. Hours are not in the pattern, so 3700
     * prints 01:40.
     */
    private fun strToFormatTime(second: Any?): String {
        var formatTime = ""
        if (second is Int) {
            val time = second * 1000L
            val simpleDateFormat = SimpleDateFormat("mm:ss")
            val format = simpleDateFormat.format(time - TimeZone.getDefault().rawOffset)
            if (!TextUtils.isEmpty(format)) {
                formatTime = format.toString()
            }
        }
        return formatTime
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder = ImageViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.alimp_picture_gallery_item, null))
        holder.imageItem = holder.itemView.findViewById(R.id.image_item)
        val lp = holder.imageItem.layoutParams
        // Width and height both take mItemWidth, so each cell is square.
        lp.width = mItemWidth
        lp.height = mItemWidth
        return holder
    }

    override fun onBindItemViewHolder(holder: ImageViewHolder, section: SectionItem<ImageItem>) {
        // Throws if the section item has no content.
        val imageItem = section.content!!
        val url = imageItem.imagePath
        if (mImageDefaultResId != 0) {
            holder.imageItem.setPlaceHoldImageResId(mImageDefaultResId)
            holder.imageItem.setErrorImageResId(mImageDefaultResId)
        }
        holder.imageItem.setFadeIn(true)
        holder.imageItem.keepImageIfShownInLastScreen(true)
        holder.imageItem.setAutoRelease(false)
        holder.imageItem.setImageUrl(url)
        // Only the two type values below touch the overlay, and each branch sets all four views
        // because a recycled holder keeps the previous item's visibility.
        val type = imageItem.ext["type"]
        if (type == 102) {
            //图片
            val hasGoods = imageItem.ext["hasGoods"]
            if (hasGoods == true) {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.GONE
                holder.videoDuration.visibility = View.GONE
                holder.goodsTag.visibility = View.VISIBLE
            } else {
                holder.tagLayout.visibility = View.GONE
                holder.videoMark.visibility = View.GONE
                holder.videoDuration.visibility = View.GONE
                holder.goodsTag.visibility = View.GONE
            }
        } else if (type == 105) {
            // In this branch the video mark and duration always show, and hasGoods only toggles
            // the goods tag.
            val hasGoods = imageItem.ext["hasGoods"]
            if (hasGoods == true) {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.VISIBLE
                holder.videoDuration.visibility = View.VISIBLE
                holder.goodsTag.visibility = View.VISIBLE
            } else {
                holder.tagLayout.visibility = View.VISIBLE
                holder.videoMark.visibility = View.VISIBLE
                holder.videoDuration.visibility = View.VISIBLE
                holder.goodsTag.visibility = View.GONE
            }
            // The duration comes from ext["duration"] and stays blank unless it is an Int.
            holder.videoDuration.text = strToFormatTime(imageItem.ext["duration"])
        }
        // A click wraps the bound item in a gallery click event with intArg0 set to 0, and the
        // click is dropped when no handler is set.
        holder.itemView.setOnClickListener {
            val event = BubbleEvent.obtain("event.message.gallery.item.click", imageItem) as BubbleEvent<ImageItem>
            event.intArg0 = 0
            mEventHandler?.handleEvent(event)
        }
    }

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return HeaderViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.alimp_picture_gallery_header, null))
    }

    override fun onBindSectionHeaderViewHolder(holder: HeaderViewHolder, section: Section?) {
        holder.render(section?.name)
    }

    fun setData(list: MutableList<SectionItem<ImageItem>>) {
        setItems(list)
    }

    fun setEventHandler(eventHandler: IEventHandler?) {
        mEventHandler = eventHandler
    }

    fun setImageDefaultResId(defaultResId: Int) {
        mImageDefaultResId = defaultResId
    }
}
