/*
 * Base RecyclerView adapter that shows a flat list of SectionItem rows, where rows flagged isHead
 * act as section headers. Each position's isHead flag picks one of two view types.
 * onCreateViewHolder turns that type back into a call to the header or item factory, and
 * onBindViewHolder re-checks the flag to call the matching abstract bind method. setItems must run
 * before RecyclerView asks for a count or a binding.
 */
package com.taobao.message.chat.component.gallery.sectionadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem

/**
 * A convenience class for using {@link RecyclerView.Adapter}s with sections (headers).
 */
abstract class SectionedRecyclerViewAdapter<H : RecyclerView.ViewHolder?, VH : RecyclerView.ViewHolder?, T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Not initialised until setItems is called, so reading it earlier, for example from
     * getItemCount, throws.
     */
    lateinit var sectionItems: List<SectionItem<T>>
    /**
     * Headers and content rows both live in sectionItems, so both are counted.
     */
    override fun getItemCount(): Int {
        return sectionItems.size
    }

    override fun getItemViewType(position : Int) : Int {
        return if (isSectionHeaderPosition(position)) getSectionHeaderViewType() else getSectionItemViewType()
    }

    fun isSectionHeaderPosition(position: Int): Boolean {
        return (sectionItems.get(position).isHead)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemInfo = sectionItems.get(position)
        if (isSectionHeaderPosition(position)) {
            // The cast is unchecked; it relies on the header factory having created this holder
            // for the header view type at this position.
            onBindSectionHeaderViewHolder(holder as H, itemInfo.section)
        } else {
            onBindItemViewHolder(holder as VH, itemInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType : Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_SECTION_HEADER, including TYPE_ITEM, goes to the item
        // factory.
        return if (isSectionHeader(viewType))
            onCreateSectionHeaderViewHolder(parent, viewType)
        else
            onCreateItemViewHolder(parent, viewType)
    }

    public fun setItems(
        sectionItems: List<SectionItem<T>>
    ) {
        this.sectionItems = sectionItems;
    }

    private fun getSectionHeaderViewType() : Int{
       return TYPE_SECTION_HEADER;
    }

    private fun getSectionItemViewType() : Int{
        return TYPE_ITEM;
    }


    abstract fun onCreateSectionHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindSectionHeaderViewHolder(holder: H, section: Section?)


    abstract fun onBindItemViewHolder(holder: VH, itemInfo: SectionItem<T>)

    private fun isSectionHeader(viewType: Int): Boolean {
        return viewType == TYPE_SECTION_HEADER
    }

    companion object {
        const val TYPE_SECTION_HEADER: Int = -1;
        const val TYPE_ITEM: Int = -2;
    }
}
