/*
 * Immutable value holder for the first step of a traced link: user, trace type, subtype and step
 * id, plus extra maps and flags for persistence (default true) and local monitoring (default
 * false).
 */
package com.taobao.taobao.message.monitor.export.model

data class FirstStepFullLinkParam(val typeId: Int,
                                  val userId:String,
                                  val traceType:String,
                                  val subTraceType:String,
                                  val stepId:String,
                                  val needPersistence:Boolean = true,//是否需要立即持久化到存储(默认:true)
                                  val needLocalMonitor:Boolean = false,//是否需要上报追踪(默认:false)
                                  val ext: Map<String, String>? = null,//业务字段
                                  val tileExt: Map<String, Any>? = null)//搜索字段
