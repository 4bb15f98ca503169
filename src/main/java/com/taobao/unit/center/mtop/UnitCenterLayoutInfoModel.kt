package com.taobao.unit.center.mtop

/**
 * One layout of the unit center as a sync answer gives it (an entry of "layoutIdMapLayoutInfos"):
 * the layout's id and style, the two values the templates name it by.
 */
class UnitCenterLayoutInfoModel {
    var layoutId: String? = null
    var layoutStyle: String? = null

    override fun toString(): String {
        return "UnitCenterLayoutInfoModel(layoutId=$layoutId, layoutStyle=$layoutStyle)"
    }
}
