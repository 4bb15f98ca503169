/*
 * Maps ResourceModel objects to and from greenDAO ResourceModelPO rows for one database
 * identifier, and runs the store's inserts, queries and deletes. Writes go through convertModel2PO
 * and reads through convertPO2Model. A null dScene is saved as an empty string, and every query
 * matches it with the same substitution. The DAO handle comes lazily from the identifier's
 * session, and calls made through the safe-call operator do nothing when that session is null.
 * Expiry is split at the current timestamp: checkExpireModels deletes rows at or before it, while
 * getModels with checkExpire keeps only rows after it.
 */
package com.taobao.message.container.config.db.orm

import com.alibaba.fastjson.JSON
import com.taobao.message.container.config.db.DatabaseManager
import com.taobao.message.container.config.json2Map
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TimeStamp
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

internal class ResourceModelDAO(private val identifier: String) {

    /**
     * Resolved once on first use and cached by lazy, so a session that was null at that moment
     * stays null for this instance.
     */
    private val mDAO by lazy {
        DatabaseManager.getInstance(identifier).getSession()?.resourceModelPODao
    }

    private fun convertModel2PO(model: ResourceModel): ResourceModelPO {
        val po = ResourceModelPO()
        po.dScene = if(null == model.scene.dScene) "" else model.scene.dScene
        po.aScene = model.scene.aScene
        po.resAddress = model.resAddress
        po.resJson = model.resJson
        po.identity = model.identity
        po.version = model.version
        po.expireTime = model.expireTime
        // A null or empty ext is stored as null rather than as JSON, so after a round trip an
        // empty map reads back as null.
        po.ext = if (CollectionUtil.isEmpty(model.scene.ext)) {
            null
        } else {
            JSON.toJSONString(model.scene.ext)
        }
        return po
    }

    private fun convertModel2POs(models: List<ResourceModel>): List<ResourceModelPO> {
        return models.map {
            convertModel2PO(it)
        }
    }

    private fun convertPO2Model(po: ResourceModelPO): ResourceModel {
        val resModel: ResourceModel
        val aScene = po.aScene
        val dScene = po.dScene
        val ext = po.ext
        var extMap: Map<String, Any>? = null
        // Only a non-null column is parsed back into a map; otherwise the rebuilt scene gets a
        // null ext.
        if (null != ext) {
            extMap = ext.json2Map()
        }
        val scene = Scene(aScene = aScene, dScene = dScene, ext = extMap)

        resModel = ResourceModel(scene = scene,
                resAddress = po.resAddress,
                resJson = po.resJson,
                identity = po.identity,
                version = po.version,
                expireTime = po.expireTime)
        return resModel
    }

    private fun convertPO2Models(pos: List<ResourceModelPO>): List<ResourceModel> {
        return pos.map {
            convertPO2Model(it)
        }
    }

    fun addModels(models: List<ResourceModel>) {
        // Writes all rows in one transaction, and a row whose key already exists is replaced
        // instead of failing.
        mDAO?.insertOrReplaceInTx(convertModel2POs(models))
    }

    fun checkExpireModels() {
        val nowTime = TimeStamp.getCurrentTimeStamp()
        val condition = ResourceModelPODao.Properties.ExpireTime.le(nowTime)
        // Selects rows whose expireTime is less than or equal to now, so expireTime 1000 with now
        // 1000 is deleted.
        var pos: List<ResourceModelPO>? = mDAO?.queryBuilder()?.where(condition)?.list()
        if (!pos.isNullOrEmpty()) {
            mDAO?.deleteInTx(pos)
        }
    }


    fun getModels(sceneList: List<Scene>, checkD: Boolean = false, checkExpire: Boolean = false): List<ResourceModel> {
        var conditionOrConditions: WhereCondition? = null
        if (CollectionUtil.isEmpty(sceneList)) {
            return ArrayList()
        }
        val qb = mDAO?.queryBuilder()!!
        val conditionAnds = ArrayList<WhereCondition>()
        // Each scene yields one condition: aScene equal, plus dScene equal when checkD is set,
        // plus expireTime after now when checkExpire is set.
        sceneList.forEach { scene ->
            var condition: WhereCondition
            if (checkD) {
                condition = qb.and(ResourceModelPODao.Properties.DScene.eq(scene.dScene ?: ""),
                        ResourceModelPODao.Properties.AScene.eq(scene.aScene))
            } else {
                condition = ResourceModelPODao.Properties.AScene.eq(scene.aScene)
            }
            if (checkExpire) {
                condition = qb.and(condition,
                        ResourceModelPODao.Properties.ExpireTime.gt(TimeStamp.getCurrentTimeStamp()))
            }

            // The first scene's condition is held apart from the rest, so a single scene can use
            // where while several scenes are joined by OR.
            if (conditionOrConditions == null) {
                conditionOrConditions = condition
            } else {
                conditionAnds.add(condition)
            }
        }
        var builder: QueryBuilder<ResourceModelPO>
        if (conditionAnds.size > 0) {
            // Rows matching any scene are returned. For example, scenes A and B with checkD false
            // give aScene = A OR aScene = B, and repeated entries in the OR do not change which
            // rows match.
            builder = qb.whereOr(conditionOrConditions, conditionAnds[0], *(conditionAnds + conditionAnds.get(0)).toTypedArray())
        } else {
            builder = qb.where(conditionOrConditions)
        }
        val pos: MutableList<ResourceModelPO>? = builder.list()

        // A null result list is treated as empty.
        return convertPO2Models(pos ?: ArrayList())
    }

    fun removeModelsByConditions(conditions: List<WhereCondition>) {
        // All conditions are ANDed, so only rows satisfying every one are deleted, and an empty
        // list deletes nothing.
        if (conditions.isNotEmpty()) {
            val condition = conditions[0]
            val restConditions = conditions + conditions[0]
            var pos: MutableList<ResourceModelPO>? = mDAO?.queryBuilder()?.where(condition, *(restConditions).toTypedArray())?.list()
            if (!pos.isNullOrEmpty()) {
                mDAO?.deleteInTx(pos)
            }
        }
    }

    fun removeModelsByScene(sceneList: List<Scene>) {
        // Returns without doing anything when no DAO session is available.
        val qb = mDAO?.queryBuilder() ?: return
        val conditions = ArrayList<WhereCondition>()
        sceneList.forEach {
            // A null dScene is stored as an empty string, so it is matched as one.
            val dCondition = ResourceModelPODao.Properties.DScene.eq(it.dScene ?: "")
            val aCondition = ResourceModelPODao.Properties.AScene.eq(it.aScene)
            conditions.add(qb.and(dCondition, aCondition))
        }
        if (conditions.size > 0) {
            val first = conditions[0]
            // Each scene adds one condition needing both its dScene and its aScene, and any of
            // them matching selects a row for deletion. whereOr takes at least two, so the first
            // is passed twice.
            var pos:MutableList<ResourceModelPO>? = qb.whereOr(first, first, *conditions.toTypedArray()).list()
            if (!pos.isNullOrEmpty()) {
                mDAO?.deleteInTx(pos)
            }
        }
    }

}
