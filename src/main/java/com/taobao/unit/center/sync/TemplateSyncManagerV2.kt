/*
 * Keeps an in-memory table from template id to template JSON and layout id, filled in stages and
 * served to callers of getTemplateData. A built-in list is loaded first (initDegrade), then
 * entries saved in shared preferences are layered over it (initCache), then a remote sync pulls
 * changes page by page and persists the accumulated array (checkSync, remoteSyncSuccessFunc,
 * flush). The AtomicInteger status walks these stages in order, and each stage method first tries
 * to move it forward with compareAndSet, calling the earlier stages itself when it finds the state
 * behind. A template missing at read time triggers a one-template remote request whose reply is
 * merged by remoteSingleSyncFunc. Registered listeners are notified once after a successful merge
 * and then dropped from the list.
 */
package com.taobao.unit.center.sync

import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.ThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel
import com.taobao.unit.center.renderattrs.RenderAttrsManager
import com.taobao.unit.center.sync.model.TemplateRequest
import com.taobao.unit.center.sync.packer.TemplatePacker
import com.taobao.unit.center.sync.syncable.SyncHandler
import com.taobao.unit.center.sync.syncable.TemplateSyncable
import com.taobao.unit.center.sync.tool.EnvTool
import com.taobao.unit.center.sync.tool.ForegroundEvent
import com.taobao.unit.center.sync.tool.ForegroundEventListener
import com.taobao.unit.center.sync.tool.ForegroundSwitchManager
import com.taobao.unit.center.templatesync.ITemplateSyncService
import com.taobao.unit.center.templatesync.ITemplateSyncService.ISyncLisenter

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Status values run 0 to 6 in order: start, degrading, degraded, caching, cached, first sync
 * starting, first sync issued. Methods change it only through compareAndSet from one expected
 * value, so a stage that finds another value either skips its work or returns.
 */
class TemplateSyncManagerV2 : ITemplateSyncService {

    /**
     * Shared preferences key whose value is the serialized dataJsonObject; flush writes it, reset
     * blanks it, initCache reads it.
     */
    private val KEY_SYNC = "KEY_SYNC"
    /**
     * Key inside dataJsonObject under which the accumulated template array (dataJsonArray) is
     * stored.
     */
    private val KEY_LAYOUT_MAP = "KEY_LAYOUT_MAP"
    private val KEY_LAYOUTID = "layoutId"
    private val syncable = TemplateSyncable.getInstance()
    /**
     * Root object persisted under KEY_SYNC; initCache replaces it with the parsed stored copy, and
     * remoteSyncSuccessFunc puts dataJsonArray into it before flush.
     */
    private var dataJsonObject = JSONObject()
    /**
     * Every template object received from a sync is appended here, so the same templateId can
     * appear more than once; when the stored array is loaded back the later element wins, because
     * initCache writes the map in array order, e.g. entries for id 33 with versions v1 then v2
     * leave v2 in the map.
     */
    private var dataJsonArray = JSONArray()
    /**
     * Template id to template JSON string; read by getTemplateData and containTemplate, and
     * written by every load and merge path, including templateDataConvert after a layoutId
     * rewrite.
     */
    private val templateId2DataMap = ConcurrentHashMap<Int, String>()
    /**
     * Template id to layout id string; an entry without a layoutId field is stored as the empty
     * string because optString returns "" for a missing key.
     */
    private val templateId2LayoutIdMap = ConcurrentHashMap<Int, String>()
    /**
     * One-shot listeners: each notification site calls onSync and removes the listener, so a
     * listener must register again to hear about a later sync. onSync runs while this list is
     * being iterated under its lock, so listeners should not add or remove listeners from inside
     * onSync.
     */
    private val syncLisenterList = ArrayList<ISyncLisenter>()
    /**
     * Set while a background recovery started by getTemplateData is running, so repeated reads on
     * the UI thread schedule at most one such task at a time.
     */
    private val isGetingLayout = AtomicBoolean(false)
    /**
     * Upper bound for curResetCount, checked in reset.
     */
    private val maxResetCount = 3
    private val  STATUS_DEGRADE_ING  = 1  // 初始化降级
    private val  STATUS_DEGRADED   = 2 // 初始化降级完成
    private val  STATUS_CACHEING  = 3 // 正在补齐缓存
    private val  STATUS_CACHED   = 4// 补齐缓存
    private val  STATUS_FIRSTSYNC_ING = 5 // 初始化同步ing
    private val  STATUS_FIRSTSYNCED  = 6 // 初始化同步完成
    private var  STATUS_START = 0 // 出初始状态
    /**
     * Current stage; see the class comment for the order of values.
     */
    private val status = AtomicInteger(STATUS_START)
    /**
     * Counts reset calls over the life of the instance; nothing here lowers it, so after three
     * resets further reset calls do nothing.
     */
    private var curResetCount = 0

    private var isInit = false

        companion object {
            private var instance: TemplateSyncManagerV2? = null

            /**
             * Double-checked creation of the single shared instance, locking on the class only
             * while instance is still null.
             */
            fun getInstance(): TemplateSyncManagerV2 {
                if (instance == null) {
                    synchronized(TemplateSyncManagerV2::class.java) {
                        if (instance == null) {
                            instance = TemplateSyncManagerV2()
                        }
                    }
                }
                return instance!!
            }

        }

    /**
     * Persists the whole dataJsonObject, including the accumulated template array, as one string;
     * called only after a full sync page merged without error.
     */
    private fun flush() {
        MessageLog.e("tmpl@sync","flush");
        SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, dataJsonObject.toString())
    }


    /**
     * Loads the built-in template list into both maps. It runs only on the transition from
     * STATUS_START, so any later call returns right away, which lets the other stages call it
     * freely as a catch-up step.
     */
    private fun initDegrade() {
        MessageLog.e("tmpl@sync","initDegrade " + "start" + " status=" + status.get())
        if(!status.compareAndSet(STATUS_START, STATUS_DEGRADE_ING)) {
            MessageLog.e("tmpl@sync","initDegrade" + "重复" + " status" + status.get())
            return
        }

        // Built-in fallback entries, each with templateId, layoutId, layoutStyle and nameSpace,
        // some also with renderAttrs; parsed with org.json below.
        var defaultStr = "[\n" +
                "  {\n" +
                "    \"layoutId\": \"10003\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"33\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002838\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"3001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"2\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002178\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"5001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"3\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002142\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"7001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"4\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002089\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"8001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"5\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002108\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"8003\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"6\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002161\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"7002\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"7\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002214\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"8004\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"20\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002232\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"11001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"31\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002887\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"10002\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"32\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040002869\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"20001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"20001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003150\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"21012\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"21012\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003129\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"24032\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"110\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040004032\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23046\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"111\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003673\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23042\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"101\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003625\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23049\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"112\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003643\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23043\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"102\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003606\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23048\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"113\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003787\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"30034\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"103\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003711\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"29034\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"114\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003768\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"24027\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"104\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003692\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"24028\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"105\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003748\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23044\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"106\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040003729\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23045\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"108\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040004068\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"24029\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"109\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040004050\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"38130\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"28\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040005024\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"23047\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"120\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040004141\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"24033\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"137\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040004121\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"50001\",\n" +
                "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.m.shop.example/app/msgCardPelrito/message_card_a1/pages/index?wh_ttid=native\\\"}\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"50001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1554809733551\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"53001\",\n" +
                "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.m.shop.example/app/msgCardPelrito/message_card/pages/official_compat?wh_ttid=native\\\"}\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"53001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1557333169714\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"98001\",\n" +
                "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.m.shop.example/app/msgCardPelrito/message_card/pages/hudong_like_single_attachment?wh_weex=true&wh_ttid=native\\\"}\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"98001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1579425196978\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"99001\",\n" +
                "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.m.shop.example/app/msgCardPelrito/message_card/pages/hudong_like_mult_attachment?wh_weex=true&wh_ttid=native\\\"}\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"99001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1579442644431\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"113001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"113001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"30088\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"115\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1536040004159\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"88001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"88001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"106001\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"106001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"106002\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"106002\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"110001\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"110001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"109002\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"109002\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"107001\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"107001\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"106002\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"106003\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"114002\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"114002\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1576477882958\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"73002\",\n" +
                "    \"renderAttrs\": \"{\\\"weexJs\\\":\\\"https://market.m.shop.example/app/msgCardPelrito/message_card/pages/group_broadcast_text_content_card?wh_ttid=native\\\"}\",\n" +
                "    \"layoutStyle\": \"bubble\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"73002\",\n" +
                "    \"type\": \"UnitComponent\",\n" +
                "    \"updateTime\": \"1569474958034\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"146001\",\n" +
                "    \"renderAttrs\": \"{\\\"bundleJs\\\":\\\"https://dev.g.cdn.example/mpds/component_bcchat_bottom_biz/0.0.1/bundle.js?wh_ttid=native\\\"}\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"146001\",\n" +
                "    \"updateTime\": \"1609853298224\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"143001\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"143001\",\n" +
                "    \"updateTime\": \"1608026761353\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"143003\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"143003\",\n" +
                "    \"updateTime\": \"1608025180426\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"143004\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"143004\",\n" +
                "    \"updateTime\": \"1608024819997\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"layoutId\": \"143002\",\n" +
                "    \"renderAttrs\": \"{\\\"bundleJs\\\":\\\"https://dev.g.cdn.example/msgCardPelrito/message_card_jscore/0.0.12/message_card_interact_like/bundle.js?wh_ttid=native\\\"}\",\n" +
                "    \"layoutStyle\": \"card\",\n" +
                "    \"nameSpace\": \"tbmessage\",\n" +
                "    \"templateId\": \"143002\",\n" +
                "    \"updateTime\": \"1608024595784\"\n" +
                "  }\n" +
                "]"

        try {
            var jsonObject : JSONObject?
            var jsonArray = JSONArray(defaultStr)
            for (i in 0 until jsonArray.length()) {
                jsonObject = jsonArray.optJSONObject(i)
                if (jsonObject != null) {
                    // optInt yields 0 when templateId is missing or not numeric, and such entries
                    // are skipped.
                    val templateId = jsonObject.optInt("templateId")
                    if(templateId != 0) {
                        // Render attributes are registered for the template before the entry
                        // becomes visible in the maps.
                        RenderAttrsManager.initDegradeRenderAttrs(jsonObject, templateId)
                        templateId2DataMap[templateId] = jsonObject.toString()
                        jsonObject.has(KEY_LAYOUTID)
                        templateId2LayoutIdMap[templateId] = jsonObject.optString(KEY_LAYOUTID)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // In a debug build with config skip_check_sync set to "1", the data map is emptied so
        // reads of those ids miss and go through the single-template request; the layout id map is
        // kept, and initCache or a sync can refill the data map later.
        if (Env.isDebug() && ConfigManager.getInstance().configCenter.getBusinessConfig("skip_check_sync", "0") == "1") {
            synchronized(templateId2DataMap){
                MessageLog.e("tmpl@sync","Debug包清理了已缓存的templateData");
                templateId2DataMap.clear()
            }
        }

        // Finishes the stage only if the state is still STATUS_DEGRADE_ING.
        status.compareAndSet(STATUS_DEGRADE_ING, STATUS_DEGRADED)

        MessageLog.e("tmpl@sync","initDegrade " + "end" + " status=" + status.get())
    }

    /**
     * Merges the reply of a one-template request: only the first element of model.templateInfos is
     * used, and a reply without model or templateInfos is ignored. The entry is appended to
     * dataJsonArray but not flushed here; it reaches preferences only when a later full sync calls
     * flush.
     */
    internal fun remoteSingleSyncFunc(jsonObject: JSONObject) {
        MessageLog.e("tmpl@sync","templateSingleSync remoteSingleSyncSuccessFunc")
        val model = jsonObject.optJSONObject("model")
        val templateInfos = model?.optJSONArray("templateInfos") ?: return
        if (templateInfos.length() > 0) {
            // get plus the cast throws if the first element is not a JSON object, and the
            // exception leaves this method.
            val templateData = templateInfos.get(0) as JSONObject
            MessageLog.e("tmpl@sync","templateSingleSync templateData is $templateData")
            val map = HashMap<Int, String>()
            val templateId: Int = templateData.optInt("templateId")
            val layoutId = templateData.optString(KEY_LAYOUTID)
            // Appended before the maps are updated, so it is also included the next time
            // dataJsonArray is written out.
            dataJsonArray.put(templateData)
            RenderAttrsManager.recordRenderAttrs(templateData, templateId)
            map[templateId] = templateData.toString()
            synchronized(templateId2DataMap) {
                templateId2DataMap.putAll(map)
            }
            if (layoutId != null) {
                templateId2LayoutIdMap[templateId] = layoutId
            }

            //还需要入layoutMap
            val layoutModel = model?.optJSONObject("layoutIdMapLayoutInfos")
            // The layout info is looked up by this template's layoutId inside
            // model.layoutIdMapLayoutInfos; a missing map or key skips the step.
            val layoutInfo = layoutModel?.optJSONObject(layoutId)
            if (layoutInfo != null) {
                try {
                    // Parsed with fastjson into UnitCenterLayoutInfoModel and handed to
                    // LayoutSyncManager; any parse or hand-over error is logged and the template
                    // merge above stays in place.
                    val uModel = JSON.parseObject(layoutInfo.toString(), UnitCenterLayoutInfoModel::class.java)
                    LayoutSyncManager.getInstance().setUnitCenterLayoutInfoModel(uModel)
                    MessageLog.e("tmpl@sync","layoutInfo已补偿" + uModel)
                } catch (e: Throwable) {
                    MessageLog.e("tmpl@sync","templateSingleSync parse layoutModel error :" + Log.getStackTraceString(e))
                }
            }

            // Every waiting listener is notified and dropped, even though only one template
            // arrived.
            synchronized(syncLisenterList) {
                val iterator = syncLisenterList.iterator()
                while(iterator.hasNext()) {
                    val syncLisenter = iterator.next()
                    MessageLog.e("tmpl@sync","templateSingleSync syncLisenter onSync:$syncLisenter")
                    syncLisenter.onSync()
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Merges one page of a full sync reply. Entries go into both maps and dataJsonArray and the
     * sync timestamp is stored; then either the array is flushed and listeners notified, or, if
     * any entry was not an object or the JSON put failed, reset clears the stored copy instead. A
     * page with next true and no error requests the following page with this same method as
     * callback.
     */
    private fun remoteSyncSuccessFunc(jsonObject: JSONObject) {
        MessageLog.e("tmpl@sync","templateSync remoteSyncSuccessFunc");
        jsonObject.let {

            // A reply without model is ignored entirely.
            val dataModel = jsonObject.optJSONObject("model")
            if (dataModel != null) {
                // next defaults to false and timestamp to 0 when absent.
                val next = dataModel.optBoolean("next")
                val timeStamp = dataModel.optLong("timestamp")
                var hasError = false
                val layoutJSONArray = dataModel.optJSONArray("templates")
                if (layoutJSONArray != null) {
                    val map = HashMap<Int, String>()
                    var jsonObject: JSONObject?
                    for (i in 0 until layoutJSONArray.length()) {
                        jsonObject = layoutJSONArray.optJSONObject(i)
                        // A non-object entry marks the whole page as failed, but the remaining
                        // entries are still merged into memory.
                        if (jsonObject == null) {
                            hasError = true
                            MessageLog.e("BaseRunnable", "layout is empty")
                            continue
                        }
                        // Unlike initDegrade there is no filter on id 0 here, so an entry without
                        // templateId is stored under key 0.
                        val templateId = jsonObject.optInt("templateId")
                        dataJsonArray.put(jsonObject)
                        RenderAttrsManager.recordRenderAttrs(jsonObject, templateId)
                        // Data strings are buffered and added in one putAll under the lock, while
                        // layout ids are written to their map entry by entry.
                        map[templateId] = jsonObject.toString()

                        jsonObject.has(KEY_LAYOUTID)
                        templateId2LayoutIdMap[templateId] = jsonObject.optString(KEY_LAYOUTID)
                    }
                    synchronized(templateId2DataMap) {
                        templateId2DataMap.putAll(map)
                    }
                }
                try {
                    // The timestamp is stored before the error check; on error reset sets it back
                    // to 0, unless the reset limit has been reached.
                    syncable.updateLocalIncTimeStamp(timeStamp)
                    dataJsonObject!!.put(KEY_LAYOUT_MAP, dataJsonArray)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    hasError = true
                }
                if (hasError) {
                    MessageLog.e("tmpl@sync","reset for exception")
                    // On error nothing is flushed and listeners stay registered, but the in-memory
                    // maps keep this page's entries.
                    reset()
                } else {
                    flush()
                    synchronized(syncLisenterList) {
                        val iterator = syncLisenterList.iterator()
                        while(iterator.hasNext()) {
                            iterator.next().onSync()
                            iterator.remove()
                        }
                    }
                }

                // Cleared before any follow-up page is requested.
                syncable.isSyncing().set(false)
                if (!hasError && next) {// 还有后续数据，继续拉取
                    // Paging continues until a page reports next false or has an error.
                    syncable.doRemoteSync(TemplateRequest(100), this::remoteSyncSuccessFunc)
                } else {

                    // Same debug-only emptying as in initDegrade, applied after the last page.
                    if (Env.isDebug() && ConfigManager.getInstance().configCenter.getBusinessConfig("skip_check_sync", "0") == "1") {
                        synchronized(templateId2DataMap){
                            MessageLog.e("tmpl@sync","Debug包清理了已缓存的templateData");
                            templateId2DataMap.clear()
                        }
                    }

                    MessageLog.e("tmpl@sync","记录init时间")
                }
            }
        }
    }

    /**
     * Blanks the stored template copy and sets the local sync timestamp to 0; the in-memory maps
     * are not touched. The counter is incremented before the check, so calls one to three act and
     * the fourth sees 4 > 3 and returns.
     */
    private fun reset() {
        if(++curResetCount > maxResetCount) {
            return
        }
        SharedPreferencesUtil.addStringSharedPreference(KEY_SYNC, "")
        syncable.updateLocalIncTimeStamp(0)
    }

    /**
     * Length of the templateid2layoutid config string last parsed; it starts at 0, so the first
     * call always parses, e.g. the default "{\n}" has length 3 and yields an empty mapping.
     */
    private var sConfigLength = 0
    /**
     * Template id to replacement layout id, built from the templateid2layoutid config; put adds or
     * overwrites and nothing removes entries.
     */
    private val sLayoutIdMapping: SparseIntArray = SparseIntArray()
    /**
     * Template ids whose stored data has already been rewritten by templateDataConvert.
     */
    private val convertIdResultTag: SparseIntArray = SparseIntArray()
    /**
     * Returns the template JSON with its layoutId replaced when the templateid2layoutid config
     * maps this template id to another layout id, and saves the rewritten data and layout id back
     * into both maps. Example: config {"33":10004} and data for 33 with layoutId "10003" gives
     * data with layoutId "10004", templateId2LayoutIdMap[33] = "10004" and tag 33 set; the next
     * call returns the stored data as is.
     */
    private fun templateDataConvert(templateId: Int, pTemplateData: String): String {
        var templateData: String = pTemplateData
        val configManager = ConfigManager.getInstance()
        val businessConfig = configManager.configCenter.getBusinessConfig("templateid2layoutid", "{\n" +
                "}")
        // The mapping is rebuilt only when the config string's length differs from the last one
        // seen. A key that is not a number makes toInt throw NumberFormatException out of this
        // method.
        if (businessConfig.length != sConfigLength) {
            sConfigLength = businessConfig.length
            val jsonO = JSON.parseObject(businessConfig)
            if (jsonO != null && jsonO.size > 0) {
                for (layoutK in jsonO.keys) {
                    sLayoutIdMapping.put(layoutK.toInt(), jsonO.getIntValue(layoutK))
                }
            }
        }
        //需要替换
        var targetLayoutId = -1
        // The indexOfKey check is needed because SparseIntArray.get returns 0 for a missing key,
        // which would otherwise be taken as a target layout id.
        if (sLayoutIdMapping.indexOfKey(templateId) >= 0) {
            targetLayoutId = sLayoutIdMapping.get(templateId)
        }
        // Once a template is rewritten, its stored data carries the target layoutId and is returned
        // unchanged, until the cache or a sync stores fresh data for it, which is rewritten again.
        if (targetLayoutId < 0 || convertIdResultTag.indexOfKey(templateId) >= 0
                && templateId2LayoutIdMap[templateId] == targetLayoutId.toString()) {
            //不需要替换 或者 已经替换过
            return templateData
        }
        // Parsed with fastjson here, while the other paths build the string with org.json; the
        // rewritten string is produced by JSON.toJSONString.
        val jsonObject = JSON.parseObject(templateData)
        //替换layoutId
        jsonObject[KEY_LAYOUTID] = targetLayoutId.toString()
        templateData = JSON.toJSONString(jsonObject)
        //保存
        templateId2DataMap[templateId] = templateData
        templateId2LayoutIdMap[templateId] = targetLayoutId.toString()
        convertIdResultTag.put(templateId, 1)

        return templateData
    }

    /**
     * The listener stays until the next notification, which calls onSync once and removes it.
     */
    override fun addSyncLisenter(lisenter: ISyncLisenter) {
        synchronized(syncLisenterList) {
            syncLisenterList.add(lisenter)
        }
    }

    /**
     * Schedules an asynchronous one-template request whose reply goes to remoteSingleSyncFunc,
     * unless config open_single_template_sync (default "1") is set to something other than "1".
     * Returns true only when a request was scheduled; there is no check for an identical request
     * already running, so every miss schedules one.
     */
    fun checkDoSingleMakeup (templateId:String) : Boolean {
        val businessConfig = ConfigManager.getInstance().configCenter.getBusinessConfig("open_single_template_sync", "1")
        if (businessConfig == "1") {
            // A new Throwable is built on each call only to log the caller's stack.
            MessageLog.e("tmpl@sync","checkDoSingleMakeup called , called stack is ${Log.getStackTraceString(Throwable())}")
            ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
                override fun execute() {
                    SyncHandler.doRemoteSyncSingle(TemplateRequest(100,templateId), syncable, this@TemplateSyncManagerV2::remoteSingleSyncFunc)
                }
            })
            return true
        } else {
            return false
        }
    }

    /**
     * Brings the status to STATUS_FIRSTSYNCED, running initDegrade and initCache first if the
     * state is behind, and then asks SyncHandler.doCheckSync to sync with remoteSyncSuccessFunc as
     * callback. Once the status is FIRSTSYNCED, every call goes straight to doCheckSync.
     */
    @WorkerThread
    fun checkSync() { //前置条件是先要initCache
        MessageLog.e("tmpl@sync", "template checkSync start status=" + status.get())
        if(status.get() != STATUS_FIRSTSYNCED) {

            // Example from STATUS_START: this CAS fails, initDegrade moves 0 to 2, initCache moves
            // 2 to 4, and the retry moves 4 to 5. If another thread is mid-stage, for example at
            // status 3, the retry fails and no sync is requested.
            if(!status.compareAndSet(STATUS_CACHED, STATUS_FIRSTSYNC_ING)) {
                MessageLog.e("tmpl@sync", "template checkSync异常 status" + status.get())
                initDegrade()
                initCache()
                if (!status.compareAndSet(STATUS_CACHED, STATUS_FIRSTSYNC_ING)) {
                    MessageLog.e("tmpl@sync", "template checkSync重置异常 status=" + status.get())
                    return
                }
            }
            // The status reaches STATUS_FIRSTSYNCED before the remote request is made, not when
            // its reply arrives.
            status.compareAndSet(STATUS_FIRSTSYNC_ING, STATUS_FIRSTSYNCED)
        }
        SyncHandler.doCheckSync(TemplateRequest(100), syncable, this::remoteSyncSuccessFunc)
        MessageLog.e("tmpl@sync", "template checkSync end status=" + status.get())
    }

    /**
     * True for ids from the built-in list, the stored cache or any sync, and false after the
     * debug-only clear.
     */
    override fun containTemplate(templateId: Int): Boolean {
        synchronized(templateId2DataMap){
            return templateId2DataMap.containsKey(templateId)
        }
    }

    /**
     * Read without the templateId2DataMap lock; gives null for an unknown id and "" for an entry
     * that had no layoutId.
     */
    override fun getLayoutId(templateId: Int): String? {
        return templateId2LayoutIdMap[templateId]
    }

    override fun getLayoutStyle(layout: String): String {
        return TemplatePacker.getLayoutStyle(layout)
    }

    /**
     * Serves template data to the UI thread. Before the first sync has been issued it loads the
     * built-in list synchronously, so common templates can be answered at once, and hands cache
     * loading and the first sync to one background task. A miss returns "" rather than null and
     * requests that template remotely.
     */
    @UiThread
    override fun getTemplateData(templateId: Int): String? {
        if(status.get() != STATUS_FIRSTSYNCED) {
            MessageLog.e("tmpl@sync", "getTemplateData status异常 status=" + status.get());
            initDegrade()
            // Only the caller that flips the flag schedules the task; others just log. The flag is
            // cleared at the end of the task, so a later read can schedule again if the status is
            // still behind.
            if (isGetingLayout.compareAndSet(false, true)) {
                ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
                    override fun execute() {
                        this@TemplateSyncManagerV2.initCache()
                        // Listeners are notified after the cache load and before checkSync, so
                        // they can re-read data that came from preferences without waiting for the
                        // network.
                        synchronized(syncLisenterList) {
                            val iterator = syncLisenterList.iterator()
                            while(iterator.hasNext()) {
                                val syncLisenter = iterator.next()
                                MessageLog.e("tmpl@sync", "getTemplateData syncLisenter onSync:$syncLisenter")
                                syncLisenter.onSync()
                                iterator.remove()
                            }
                        }
                        this@TemplateSyncManagerV2.checkSync()
                        isGetingLayout.compareAndSet(true, false)
                        MessageLog.e("BaseRunnable", "getTemplateData 重置完成 status=" + status.get())
                    }
                })
            } else {
                MessageLog.e("tmpl@sync", "getTemplateData 请求中 status" + status.get())
            }
        }
        val pTemplateData: String?
        synchronized(templateId2DataMap) {
            pTemplateData = templateId2DataMap[templateId]
        }
        // TextUtils.isEmpty treats both a missing entry and an empty string as a miss.
        if (TextUtils.isEmpty(pTemplateData)) {
            MessageLog.e("tmpl@sync", "getTemplateData 需要单个补偿 templateId:"+ templateId)
            checkDoSingleMakeup(templateId.toString())
            return ""
        }
        // pTemplateData cannot be null here because isEmpty returned false.
        return templateDataConvert(templateId, pTemplateData!!)
    }

    /**
     * Runs once per instance, guarded by isInit: registers a foreground listener, then runs the
     * three loading stages in order on the calling thread and starts LayoutSyncManager. isInit is
     * set only after all of these return.
     */
    override fun init() {
        if (!isInit) {
            ForegroundSwitchManager.init()
            ForegroundSwitchManager.addListener(object : ForegroundEventListener {
                override fun onEvent(event: ForegroundEvent) {
                    // Only a switch from background to foreground triggers a new template and
                    // layout check, run off the calling thread.
                    if(event == ForegroundEvent.BACK_2_FORE) {
                        ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
                            override fun execute() {
                                this@TemplateSyncManagerV2.checkSync()
                                LayoutSyncManager.getInstance().checkSync()
                            }
                        })
                    }
                }
            })
            // Order matters: initCache expects STATUS_DEGRADED and checkSync expects
            // STATUS_CACHED, though each catches up on its own if called out of order.
            initDegrade()
            initCache()
            checkSync()
            LayoutSyncManager.getInstance().init()
            isInit = true
        }

    }

    /**
     * Layers the copy saved in shared preferences over the built-in entries and moves the status
     * to STATUS_CACHED. It expects STATUS_DEGRADED and runs initDegrade itself when the state is
     * still at start; if the state is any other value after that, it returns without loading.
     */
    fun initCache() { //前置条件是初始化降级
        MessageLog.e("tmpl@sync", "initCache start status=" + status.get())
        if(!status.compareAndSet(STATUS_DEGRADED, STATUS_CACHEING)) {
            MessageLog.e("tmpl@sync", "initCache异常 status" + status.get())
            initDegrade()
            if (!status.compareAndSet(STATUS_DEGRADED, STATUS_CACHEING)) {
                MessageLog.e("tmpl@sync", "initCache重置异常 status=" + status.get())
                return
            }
        }

        //sp中的layoutIdMap
        val string = SharedPreferencesUtil.getStringSharedPreference(KEY_SYNC)
        // The stored copy is used only when EnvTool.isSwitchEnv returns false and the string is
        // non-empty; the callback passed in logs the old and new environment and calls reset.
        if (!EnvTool.isSwitchEnv("KEY_LAST_ENV1", { env, lastEvn-> MessageLog.e("tmpl@sync","template reset for env change from " + lastEvn + " to " + env);
                reset()
            }) && !TextUtils.isEmpty(string)) {
            try {
                // Replacing dataJsonObject and dataJsonArray means later syncs append to the
                // loaded array, so the next flush writes the old entries plus the new ones.
                dataJsonObject = JSONObject(string)
                dataJsonArray = dataJsonObject.optJSONArray(KEY_LAYOUT_MAP)
                var jsonObject: JSONObject?
                for (i in 0 until dataJsonArray.length()) {
                    jsonObject = dataJsonArray.optJSONObject(i)
                    if (jsonObject != null) {
                        val templateId = jsonObject.optInt("templateId")
                        // Stored entries overwrite built-in ones with the same id; there is no
                        // filter on id 0 here.
                        templateId2DataMap[templateId] =jsonObject.toString()
                        jsonObject.has(KEY_LAYOUTID)
                        templateId2LayoutIdMap[templateId] = jsonObject.optString(KEY_LAYOUTID)
                    }
                }
            } catch (e: JSONException) {
                // A malformed stored string is logged, and the maps keep whatever entries were
                // loaded before the failure.
                e.printStackTrace()
            }
            // Render attributes are seeded from the loaded array only on this branch.
            RenderAttrsManager.initCache(dataJsonArray)
        }

        // Runs whether or not a stored copy was loaded.
        RenderAttrsManager.checkPrefetch()
        status.compareAndSet(STATUS_CACHEING, STATUS_CACHED)
        MessageLog.e("tmpl@sync", "initCache end status=" + status.get())
    }


    /**
     * Removes one registration; a listener that was already notified has been dropped, so removing
     * it then has no effect.
     */
    override fun removeSyncLisenter(lisenter: ISyncLisenter) {
        synchronized(syncLisenterList) {
            syncLisenterList.remove(lisenter)
        }
    }

}
