package com.taobao.unit.center.sync.packer

import com.taobao.unit.center.sync.LayoutSyncManager

/** Reads what the synced layouts say of a layout. */
object TemplatePacker {

    /** The style of the layout with this id ("card", ...), or "" for a layout not synced. */
    @JvmStatic
    fun getLayoutStyle(layout: String): String {
        return LayoutSyncManager.getInstance().getUnitCenterLayoutInfoModel(layout)?.layoutStyle ?: ""
    }
}
