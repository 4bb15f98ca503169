/*
 * Routes a string-addressed bridge call of the form "type.module.method" to a bridge module and
 * adapts that module's callbacks to an IObserver. call checks and splits the name, then sends "wx"
 * names to callWeexModule, which picks a module by name, and "wv" names to callWindVane, which
 * forwards module and method as one WindVane call2 name. Each branch builds a new module instance,
 * sets on it the context taken from the call context through CUtil, then calls the module method.
 * Success payloads reach onNext, failure payloads are serialized to JSON and reach onError, and UI
 * actions are posted through UIHandler.
 */
package com.taobao.message.message_open_api.api.bridge

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.bridge.aliweex.adapter.module.WXEventModule
import com.taobao.message.bridge.aliweex.adapter.module.WXUserTrackModule
import com.taobao.message.bridge.aliweex.adapter.module.WXWindVaneModule
import com.taobao.message.bridge.aliweex.adapter.module.mtop.WXMtopModule
import com.taobao.message.bridge.weex.WXTBModalUIModule
import com.taobao.message.bridge.weex.bridge.JSCallback
import com.taobao.message.bridge.weex.http.WXStreamModule
import com.taobao.message.bridge.weexbase.param.usertrack.ParamCommitut
import com.taobao.message.bridge.weexbase.param.usertrack.ParamCustomAdvance
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.message_open_api.api.ICall
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver
import com.taobao.message.message_open_api.util.CUtil

/**
 * 类说明：
 *     Api通路的BridgeCall适配
 *     使用桥接字符串API方式
 * 思路：
 *     1、实例化桥接endpoint module
 *     2、准备模块上下文context
 *     3、给module注入context
 *     4、callback适配
 */

class BridgeCall : ICall<Any> {
    /**
     * An empty api fails at once with code "-1". Otherwise the name is split on dots, checked, and
     * handed to the weex or WindVane dispatcher together with the whole parameter object and the
     * call context.
     */
    override fun call(api: String, wholeParam: JSONObject, callContext: Map<String, Any>, observer: IObserver<Any>) {
        if(TextUtils.isEmpty(api)){
            observer.onError(CallException("-1", "param error"))
            return
        }
        /*--1.解析方法类型、名称、方法--*/
        val methodSplit: List<String> = api.split(".")
        // Exactly three parts are required. "wx.event.openURL" splits into
        // ["wx","event","openURL"], while "wx.event" (two parts) or "wv.a.b.c" (four parts) are
        // rejected before any module is created.
        if(methodSplit.size!=3){
            observer.onError(CallException("-1", "method should be type.module.mehtod, example wx.event.openURL"))
            return
        }
        val type: String = methodSplit[0] //wx、wv
        val module: String = methodSplit[1] //modul名称
        val jsMethod: String = methodSplit[2] ////module具体的方法
        // split keeps empty segments, so "wx..openURL" passes the size check with an empty module
        // name and is rejected here with the generic param error instead.
        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(module) || TextUtils.isEmpty(jsMethod)){
            onParamError(observer)
            return
        }
        try {
            // "wx" selects a named module inside callWeexModule; "wv" passes the module and method
            // names straight through to WindVane as a single call name.
            when(type){
                "wx" //weex module
                ->{
                    callWeexModule(module, callContext, jsMethod, wholeParam, observer)
                }
                "wv" //windvane module
                ->{
                    callWindVane(module, callContext, jsMethod, wholeParam, observer)
                }
            }
        }catch (t:Throwable){
            MessageLog.e("cbq@jsi", Log.getStackTraceString(t))
            observer.onError(CallException("-2", "exception error: ${t.toString()}"))
        }
    }

    /**
     * Chooses the module by name, creates a fresh instance, and binds it to the context from
     * CUtil.getOpenContextFromContext before calling the method named by jsMethod. params is the
     * whole parameter object passed to call and may be null.
     */
    private fun callWeexModule(
        module: String,
        context: Map<String, Any>,
        jsMethod: String,
        params: JSONObject?,
        callback: IObserver<Any>
    ) {
        when (module) {
            "windvane" ->{
                /*--windvane.call和windvane.call2--*/
                var wxWindVaneModule = WXWindVaneModule()
                var openContext = CUtil.getOpenContextFromContext(context)
                // The context is set before any module method runs, because each branch below
                // calls the module only after this binding.
                wxWindVaneModule.setContext(openContext.getContext())
                when(jsMethod){
                    "call2"
                    -> {
                        // call2 needs both "name" and "param" as strings, e.g.
                        // {"name":"a.b","param":"{}"}. A JSON object given as "param" instead of
                        // its text fails the String check and ends in param error.
                        if(params!=null && params.get("name") is String && params.get("param") is String){
                            // The first callback carries success and goes to onNext; the second
                            // carries failure, serialized with JSON.toJSONString into a
                            // CallException message. invoke and invokeAndKeepAlive map the same
                            // way, so a module that keeps a callback alive can deliver several
                            // results to the observer.
                            wxWindVaneModule.call2(params.get("name") as String, params.get("param") as String, object : JSCallback{
                                override fun invokeAndKeepAlive(data: Any?) {
                                    callback.onNext(data)
                                }

                                override fun invoke(data: Any?) {
                                    callback.onNext(data)
                                }
                            }, object : JSCallback {
                                override fun invokeAndKeepAlive(data: Any?) {
                                    callback.onError(CallException(JSON.toJSONString(data)))
                                }

                                override fun invoke(data: Any?) {
                                    callback.onError(CallException(JSON.toJSONString(data)))
                                }

                            })
                        }else{
                            onParamError(callback)
                        }
                    }

                    "call"
                    ->{
                        // call reads only the "param" string and passes a single success callback,
                        // so from this branch the module can reach only onNext.
                        if(params!=null && params.get("param") is String){
                            wxWindVaneModule.call(params.get("param") as String, object : JSCallback{
                                override fun invokeAndKeepAlive(data: Any?) {
                                    callback.onNext(data)
                                }

                                override fun invoke(data: Any?) {
                                    callback.onNext(data)
                                }

                            })
                        }else{
                            onParamError(callback)
                        }
                    }
                }

            }

            "stream"
            ->{
                var wxStreamModule = WXStreamModule()
                var openContext = CUtil.getOpenContextFromContext(context)
                wxStreamModule.setContext(openContext.getContext())
                when(jsMethod){
                    "fetch"
                    ->{
                       // fetch receives params unchanged, possibly null, plus two callbacks. Both
                       // are forwarded to onNext, so payloads from the second callback reach the
                       // observer as ordinary results rather than as errors.
                       wxStreamModule.fetch(params, object : JSCallback{
                           override fun invokeAndKeepAlive(data: Any?) {
                               callback.onNext(data)
                           }

                           override fun invoke(data: Any?) {
                              callback.onNext(data)
                           }

                       }, object : JSCallback{
                           override fun invokeAndKeepAlive(data: Any?) {
                               callback.onNext(data)
                           }

                           override fun invoke(data: Any?) {
                               callback.onNext(data)
                           }
                       })
                    }
                }
            }

            "mtop"
            ->{
                /*--mtop.send和mtop.request--*/
               var wxMtopModule = WXMtopModule()
                var openContext = CUtil.getOpenContextFromContext(context)
                wxMtopModule.setContext(openContext.getContext())
                when(jsMethod){
                    "send"
                    ->{
                        // send expects the request text under the key "params" (plural) as a
                        // string, unlike the windvane and modal branches, which read "param".
                        if(params!=null && params.get("params") is String){
                           wxMtopModule.send(params.get("params") as String, object : JSCallback{
                               override fun invokeAndKeepAlive(data: Any?) {
                                   callback.onNext(data)
                               }

                               override fun invoke(data: Any?) {
                                   callback.onNext(data)
                               }

                           })
                        }else{
                            onParamError(callback)
                        }
                    }
                    "request"
                    ->{
                       // request takes the whole params object. Success goes to onNext, and
                       // failure payloads become CallException messages through JSON.toJSONString.
                       wxMtopModule.request(params, object : JSCallback{
                           override fun invokeAndKeepAlive(data: Any?) {
                               callback.onNext(data)
                           }

                           override fun invoke(data: Any?) {
                              callback.onNext(data)
                           }

                       }, object : JSCallback{
                           override fun invokeAndKeepAlive(data: Any?) {
                               callback.onError(CallException(JSON.toJSONString(data)))
                           }

                           override fun invoke(data: Any?) {
                             callback.onError(CallException(JSON.toJSONString(data)))
                           }

                       })
                    }
                }
            }
            /*--event.openURL--*/
            "event"
            ->{
                var wxeventModule = WXEventModule()
                var openContext = CUtil.getOpenContextFromContext(context)
                wxeventModule.setContext(openContext.getContext())
                when(jsMethod){
                    "openURL"
                    ->{
                        // The url is read before posting so the Runnable captures a plain String.
                        // openURL runs later on the UIHandler, after call has returned, and this
                        // method sends nothing to the observer.
                        if(params!=null && params.get("url") is String){
                           val url = params.get("url") as String
                           UIHandler.post(object : Runnable{
                               override fun run() {
                                   wxeventModule.openURL(url)
                               }

                           })
                        }else{
                            onParamError(callback)
                        }
                    }
                }
            }

            "modal"
            ->{
                var wxModalUIModule = WXTBModalUIModule()
                var openContext = CUtil.getOpenContextFromContext(context)
                wxModalUIModule.setContext(openContext.getContext())
                when(jsMethod){
                    /*--定义modal.toast--*/
                    "toast"
                    ->{
                        /*--1、param是string类型--*/
                        if(params!=null && params.get("param") is String){
                            // Two toast forms are accepted. {"param":"hi"} passes the string, and
                            // {"message":"hi"} passes the whole object. "param" is checked first,
                            // so {"param":"a","message":"b"} toasts "a".
                            UIHandler.post(object : Runnable{
                                override fun run() {
                                    // params.get is evaluated again when the posted Runnable runs,
                                    // not at the moment of posting.
                                    wxModalUIModule.toast(params.get("param") as String)
                                }

                            })

                        }else if(params!=null && params.get("message") is String){
                            /*--2、参数是{message:''}类型--*/
                            UIHandler.post(object : Runnable{
                                override fun run() {
                                    // The whole object goes to the module here, so keys other than
                                    // "message" are passed along unchanged.
                                    wxModalUIModule.toast(params)
                                }
                            })
                        }else{
                            onParamError(callback)
                        }
                    }

                    /*--modal.alert--*/
                    "alert"
                    ->{
                        // alert, confirm and prompt are all posted to UIHandler with the whole
                        // params. Their results reach onNext only when the module invokes the
                        // callback, which is after call has returned.
                        UIHandler.post(object :Runnable{
                            override fun run() {
                                wxModalUIModule.alert(params, object : JSCallback{
                                    override fun invokeAndKeepAlive(data: Any?) {
                                        callback.onNext(data)
                                    }

                                    override fun invoke(data: Any?) {
                                        callback.onNext(data)
                                    }

                                })
                            }

                        })
                    }

                    "confirm"
                    ->{
                        // The confirm result, such as the user's choice, reaches the observer
                        // through onNext when the module invokes the callback.
                        UIHandler.post(object :Runnable{
                            override fun run() {
                                wxModalUIModule.confirm(params, object : JSCallback{
                                    override fun invokeAndKeepAlive(data: Any?) {
                                        callback.onNext(data)
                                    }

                                    override fun invoke(data: Any?) {
                                      callback.onNext(data)
                                    }

                                })
                            }

                        })
                    }

                    "prompt"
                    ->{
                        // The prompt result is delivered to onNext in the same way as alert and
                        // confirm.
                        UIHandler.post(object :Runnable{
                            override fun run() {
                                wxModalUIModule.prompt(params, object : JSCallback{
                                    override fun invokeAndKeepAlive(data: Any?) {
                                        callback.onNext(data)
                                    }

                                    override fun invoke(data: Any?) {
                                      callback.onNext(data)
                                    }

                                })
                            }

                        })
                    }
                }
            }


            "userTrack"
            ->{
                // None of the tracking methods below report success to the observer; only param
                // errors produce a callback.
                var wxUserTrackModule = WXUserTrackModule()
                var openContext = CUtil.getOpenContextFromContext(context)
                wxUserTrackModule.setContext(openContext.getContext())
                when(jsMethod){
                    /*--pageAppear--*/
                    "pageAppear"
                    ->{
                        // pageAppear, pageDisAppear and skipPage read no parameters and act only
                        // on the module and its context.
                        wxUserTrackModule.pageAppear()
                    }

                    "pageDisAppear"
                    ->{
                        wxUserTrackModule.pageDisAppear()
                    }

                    "skipPage"
                    ->{
                        wxUserTrackModule.skipPage()
                    }

                    /*--updatePageUtparam--*/
                    "updatePageUtparam"
                    ->{
                        // The value must be a string under "pageUtparam". An object given in its
                        // place fails the check and gives param error.
                        if(params!=null && params.get("pageUtparam") is String){
                            wxUserTrackModule.updatePageUtparam(params.get("pageUtparam") as String)
                        }else{
                            onParamError(callback)
                        }
                    }

                    /*--updateNextPageUtparam--*/
                    "updateNextPageUtparam"
                    ->{
                        // Uses the same "pageUtparam" string key as updatePageUtparam, but passes
                        // it to updateNextPageUtparam.
                        if(params!=null && params.get("pageUtparam") is String){
                            wxUserTrackModule.updateNextPageUtparam(params.get("pageUtparam") as String)
                        }else{
                            onParamError(callback)
                        }
                    }

                    /*--commitut--*/
                    "commitut"
                    ->{
                        /*--点击、曝光等--*/
                        if(params!=null){
                            // params is turned into JSON text and parsed into ParamCommitut, so
                            // top-level keys map onto that class's fields by name. Keys the class
                            // lacks are dropped, and missing keys leave the fields unset.
                            var commitutParam = JSON.parseObject(params.toJSONString(), ParamCommitut::class.java)
                            wxUserTrackModule.commitut(
                                commitutParam.type,
                                commitutParam.eventid,
                                commitutParam.pageName,
                                commitutParam.comName,
                                commitutParam.arg1,
                                commitutParam.arg2,
                                commitutParam.arg3,
                                commitutParam.params
                            )
                        }else{
                            onParamError(callback)
                        }
                    }

                    /*--customAdvance--*/
                    "customAdvance"
                    ->{
                        if(params!=null){
                            // Uses the same JSON round trip into ParamCustomAdvance; its fields
                            // are then passed positionally to customAdvance.
                            var customAdvanceParam = JSON.parseObject(params.toJSONString(), ParamCustomAdvance::class.java)
                            wxUserTrackModule.customAdvance(
                                customAdvanceParam.pageName,
                                customAdvanceParam.eventid,
                                customAdvanceParam.arg1,
                                customAdvanceParam.arg2,
                                customAdvanceParam.arg3,
                                customAdvanceParam.params
                            )
                        }else{
                            onParamError(callback)
                        }
                    }
                }

            }

        }
    }

    /**
     * Given "wv.a.b", this calls call2 with the name "a.b" and the whole params serialized as the
     * param string. A null params gives param error before any call is made.
     */
    private fun callWindVane(module: String, context: Map<String, Any>, jsMethod: String, params: JSONObject?, callback: IObserver<Any>) {
        var wxWindVaneModule = WXWindVaneModule()
        var openContext = CUtil.getOpenContextFromContext(context)
        wxWindVaneModule.setContext(openContext.getContext())
        if(params!=null){
            // The "wv" path has no per-module checks; any module and method pair is forwarded and
            // success or failure is left to WindVane.
            wxWindVaneModule.call2("${module}.${jsMethod}", JSON.toJSONString(params), object : JSCallback{
                override fun invokeAndKeepAlive(data: Any?) {
                    callback.onNext(data)
                }

                override fun invoke(data: Any?) {
                   callback.onNext(data)
                }

            },object : JSCallback{
                override fun invokeAndKeepAlive(data: Any?) {
                    callback.onError(CallException(JSON.toJSONString(data)))
                }

                override fun invoke(data: Any?) {
                    callback.onError(CallException(JSON.toJSONString(data)))
                }

            })
        }else{
            onParamError(callback)
        }

    }

    /**
     * Every parameter failure uses code "-1" with "param error", the same reply call gives for an
     * empty api.
     */
    private fun onParamError(callback: IObserver<Any>) {
        callback.onError(CallException("-1", "param error"))
    }


}
