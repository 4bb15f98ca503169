package com.taobao.unit.center.sync

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel
import java.util.concurrent.ConcurrentHashMap

/**
 * The unit center's layouts by layout id: each one a template answer brings along is kept and
 * saved, and the saved ones come back at init.
 */
class LayoutSyncManager private constructor() {

    private val layoutId2Info = ConcurrentHashMap<String, UnitCenterLayoutInfoModel>()
    private var isInit = false

    companion object {
        private const val KEY_LAYOUT_SYNC = "KEY_LAYOUT_SYNC"
        private val instance = LayoutSyncManager()

        @JvmStatic
        fun getInstance(): LayoutSyncManager = instance
    }

    @Synchronized
    fun init() {
        if (isInit) {
            return
        }
        isInit = true
        val saved = SharedPreferencesUtil.getStringSharedPreference(KEY_LAYOUT_SYNC)
        if (saved.isNullOrEmpty()) {
            return
        }
        try {
            for (info in JSON.parseArray(saved, UnitCenterLayoutInfoModel::class.java)) {
                info.layoutId?.let { layoutId2Info.putIfAbsent(it, info) }
            }
        } catch (e: Throwable) {
            MessageLog.e("tmpl@sync", "layout cache parse error " + e)
        }
    }

    /**
     * Layouts come with the template answers (setUnitCenterLayoutInfoModel), not a request of
     * their own, so a check only makes sure the saved ones are loaded.
     */
    fun checkSync() {
        init()
    }

    fun setUnitCenterLayoutInfoModel(model: UnitCenterLayoutInfoModel?) {
        val layoutId = model?.layoutId ?: return
        layoutId2Info[layoutId] = model
        SharedPreferencesUtil.addStringSharedPreference(KEY_LAYOUT_SYNC, JSON.toJSONString(ArrayList(layoutId2Info.values)))
    }

    fun getUnitCenterLayoutInfoModel(layoutId: String): UnitCenterLayoutInfoModel? = layoutId2Info[layoutId]
}
