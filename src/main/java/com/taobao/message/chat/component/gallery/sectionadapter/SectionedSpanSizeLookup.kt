package com.taobao.message.chat.component.gallery.sectionadapter

import androidx.recyclerview.widget.GridLayoutManager

/**
 * A convenience class for using {@link SectionedRecyclerViewAdapter}s for {@link RecyclerView}s
 * that use {@link GridLayoutManager}s.
 */
class SectionedSpanSizeLookup : GridLayoutManager.SpanSizeLookup {
    var adapter: SectionedRecyclerViewAdapter<*,*,*>
    var layoutManager: GridLayoutManager

    constructor(adapter: SectionedRecyclerViewAdapter<*,*,*>, layoutManager: GridLayoutManager) : super() {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }
    override fun getSpanSize(position: Int): Int {

        // A header spans the full row, so each section's items start on a fresh grid row.
        return if (adapter.isSectionHeaderPosition(position)) layoutManager.getSpanCount() else 1
    }

}
