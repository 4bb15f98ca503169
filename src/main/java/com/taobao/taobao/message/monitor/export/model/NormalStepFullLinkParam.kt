/*
 * Holds a later step's id, result code, and optional description and extra maps.
 */
package com.taobao.taobao.message.monitor.export.model

data class NormalStepFullLinkParam(val stepId:String, val code:String, val desc:String? = null, val ext:Map<String,String>? = null, val tileExt: Map<String, Any>? = null)
