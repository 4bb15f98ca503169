/*
 * Holds a required aScene plus optional, reassignable dScene and ext.
 */
package com.taobao.message.container.config.model

data class Scene(val aScene: String, var dScene: String? = null, var ext: Map<String, Any?>? = mutableMapOf())
