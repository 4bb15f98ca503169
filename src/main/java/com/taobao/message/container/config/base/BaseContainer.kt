/*
 * Keeps objects registered by class in two stores: one keyed by class and then identifier, and one
 * holding a single object per class. Both maps are lateinit and only created in
 * costlyIdempotentOperation, so that must have run before any register or get.
 */
package com.taobao.message.container.config.base

import com.taobao.message.kit.core.BaseLazySingleInstance
import java.util.concurrent.ConcurrentHashMap

open class BaseContainer : BaseLazySingleInstance<BaseContainer>() {

    lateinit var mMap: MutableMap<Class<*>, MutableMap<String, Any>>
    lateinit var mSimpleMap: MutableMap<Class<*>, Any>

    /**
     * Synchronized so two threads cannot each create an inner map for one class and lose entries;
     * a null repository still leaves an empty inner map.
     */
    @Synchronized
    fun <T> register(clazz: Class<in T>, identifier: String, repository: T?) {
        var map = mMap[clazz]
        if (map == null) {
            map = ConcurrentHashMap(2)
            mMap[clazz] = map
        }
        if (repository != null) {
            map[identifier] = repository
        }
    }

    fun unregister(clazz: Class<*>, identifier: String) {
        val map = mMap[clazz]
        if (map != null) {
            map.remove(identifier)
        }
    }

    override fun costlyIdempotentOperation(): BaseContainer {
        mMap = ConcurrentHashMap(16)
        mSimpleMap = ConcurrentHashMap(8)
        return this
    }

    operator fun <T> get(clazz: Class<T>, identifier: String): T? {
        val map = mMap[clazz]
        if (map != null) {
            try {
                return map[identifier] as T
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun <T> register(clazz: Class<in T>, repository: T?) {
        // Null is ignored, and a later object for the same class replaces the earlier one.
        if (repository != null) {
            mSimpleMap[clazz] = repository
        }
    }

    operator fun <T> get(clazz: Class<T>): T? {
        return mSimpleMap[clazz] as T
    }
}
