/*
 * Renders a view by running a JavaScript template inside a JSI context, and reports each render as
 * a bubble event. On mount or on new props, start copies the props' url and data into the value
 * object, creates an empty FrameLayout root and calls render. renderImpl first initializes the
 * engine, then creates a context, then either runs the inline data directly or fetches the
 * template remotely and runs that. The created context and the scope returned by execution are
 * kept in fields and released on new props, on unmount, on page destroy and on back press. Events
 * passed to fireEvent go through a pipe that, once a context exists, forwards each one to the
 * script with its object as JSON.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.EngineScope
import com.alibaba.jsi.standard.js.JSValue
import com.taobao.message.account.AccountContainer
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponent
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.custom.appfrm.StickyPipe
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.Event
import com.taobao.message.container.common.event.NotifyEvent
import com.taobao.message.container.ui.component.weex.WeexTemplateHelper
import com.taobao.message.kit.jsi.bean.JSICallback
import com.taobao.message.kit.jsi.manage.JSIManager
import com.taobao.message.kit.jsi.manage.JSValueTool
import com.taobao.message.kit.util.MessageLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.net.URLEncoder

/**
 * Names of the bubble events dispatched for a failed, a started and a finished render.
 */
const val JSI_RENDER_FAIL = "100"
const val JSI_RENDER_START = "101"
const val JSI_RENDER_SUCCESS = "102"
/**
 * JSI组件，使用JSI的方式来展示业务的界面
 * JSI组件本身只做界面渲染
 *
 *
 */
@ExportComponent(name ="component.key.base.jsi",preload = true)
class JSIComponent : AbsComponent<JSIContract.JSProps>(), JSIContract.Interface  {

    val TAG = "JSIComponent"
    private var mRoot: FrameLayout? = null
    /**
     * Fetches remote templates and holds them in memory; used only when inline data is not run
     * directly.
     */
    private val mTemplateHelper = WeexTemplateHelper()
    private var mUrl: String? = null
    /**
     * Context created for the current url; set on each successful createNewContext and disposed
     * together with mEngineScope.
     */
    private var mInstance: JSContext? = null
    /**
     * Scope returned when the script ran; it is always exited before mInstance is disposed.
     */
    private var mEngineScope: EngineScope? = null
    private val mDisposables = CompositeDisposable()
    /**
     * Handles kept so that a restart can remove the previous subscription from mDisposables before
     * adding a new one.
     */
    private var mLifecycleDisposable: Disposable? = null
    private var mPipeDisposable: Disposable? = null
    /**
     * Receives events from fireEvent; its observable is subscribed only after a context has been
     * created.
     */
    private val mStickyPipe = StickyPipe<Event<Any>>()

    /**
     * Logs the failure and bubbles a fail event with the url in strArg0, "code;msg;" in strArg1,
     * and errCode, errMsg and url in the data map. For example, code 010 with message m gives
     * strArg1 "010;m;".
     */
    private fun dispatchFail(errCode:String,errMsg:String,vo:JSIContract.JSVO){
        MessageLog.e("component.key.base.jsi", "$errCode;$errMsg;${vo.url}")
        val event = BubbleEvent<Any>(JSI_RENDER_FAIL)
        event.strArg0 = vo.url
        event.strArg1 = "$errCode;$errMsg;"
        val dataMap = HashMap<String, String>()
        dataMap["errCode"] = errCode
        dataMap["errMsg"] = errMsg
        dataMap["url"] = vo.url
        event.data = dataMap
        dispatch(event)
    }

    /**
     * Bubbles a start event just before a script is executed, with the url both in strArg0 and in
     * the data map.
     */
    private fun dispatchStart(vo:JSIContract.JSVO){
        MessageLog.e("component.key.base.jsi", "render success" + vo.url)
        val event = BubbleEvent<Any>(JSI_RENDER_START)
        event.strArg0 = vo.url
        val dataMap = HashMap<String, String>()
        dataMap["url"] = vo.url
        event.data = dataMap
        dispatch(event)
    }
    /**
     * Bubbles a success event once excuteJS has returned a scope.
     */
    private fun dispatchSuccess(vo:JSIContract.JSVO){
        MessageLog.e("component.key.base.jsi", "render success" + vo.url)
        val event = BubbleEvent<Any>(JSI_RENDER_SUCCESS)
        event.strArg0 = vo.url
        val dataMap = HashMap<String, String>()
        dataMap["url"] = vo.url
        event.data = dataMap
        dispatch(event)
    }

    /**
     * Builds the cookie from the account bound to this runtime's identifier. For example, user id
     * 42 and nick "a b" give "unb=42; tracknick=a+b; ", since URLEncoder turns spaces into plus
     * signs. The passed map is changed in place and returned, so props.ext keeps the cookie
     * afterwards.
     */
    private fun injectCookie(ext: MutableMap<String,String>): MutableMap<String,String> {
        val account = AccountContainer.getInstance().getAccount(runtimeContext.identifier)
       val cookie = "unb=" + account.getUserId() + "; tracknick=" + URLEncoder.encode(account.nick(), "utf-8") + "; "

        ext["cookie"] = cookie
        return ext

    }


    /**
     * Runs the first render with the initial props.
     */
    override fun componentWillMount(props: JSIContract.JSProps) {
        super.componentWillMount(props)
        start(props)
    }

    override fun componentWillReceiveProps(props: JSIContract.JSProps) {
        super.componentWillReceiveProps(props)
        // Releases the old scope and context before rendering again; the scope is exited before
        // its context is disposed, the same order used everywhere here.
        JSIManager.exitScope(mEngineScope)
        JSIManager.disposeJSContext(mInstance)
        start(props)
    }

    /**
     * Clears the lifecycle and pipe subscriptions, then releases the JS scope and context.
     */
    override fun componentWillUnmount() {
        super.componentWillUnmount()
        mDisposables.clear()
        JSIManager.exitScope(mEngineScope)
        JSIManager.disposeJSContext(mInstance)
    }

    /**
     * start
     */
    private fun start(props: JSIContract.JSProps) {
        // Each start replaces the lifecycle subscription made by the previous one, so only one
        // stays active.
        mLifecycleDisposable?.let { mDisposables.remove(it) }
        // Of all page states, only destroy has an effect, releasing the scope and context; the
        // other branches do nothing.
        mDisposables.add(runtimeContext.pageLifecycle.subscribe(Consumer { state ->
            if (state != null) {
                when (state) {
                    PageLifecycle.PAGE_RESUME -> mInstance?.apply {

                    }
                    PageLifecycle.PAGE_PAUSE -> {

                    }
                    PageLifecycle.PAGE_CREATE -> mInstance?.apply {

                    }
                    PageLifecycle.PAGE_DESTORY -> {
                        JSIManager.exitScope(mEngineScope)
                        JSIManager.disposeJSContext(mInstance)
                    }
                    PageLifecycle.PAGE_START -> {

                    }
                    PageLifecycle.PAGE_STOP -> {

                    }
                    else -> {
                    }
                }
            }
        }, Consumer { throwable -> MessageLog.e(TAG, throwable.toString()) }).also { mLifecycleDisposable = it })

        // vo is the props' own object, so the url and data copied below stay on props.jsVO; an
        // empty props value leaves the vo field as it was.
        var vo = props.jsVO
        //穿透url参数
        if(!TextUtils.isEmpty(props.url)){
            vo.url = props.url

        }
        //渲染的原始数据
        if(!TextUtils.isEmpty(props.data)){
            vo.data = props.data
        }
        // A new empty root is created on every start, and getUIView returns the one created last.
        mRoot = FrameLayout(runtimeContext.context)
        render(vo)


    }

    /**
     * The event is forwarded by JSIManager.fireEvent with its name and its object serialized to
     * JSON, once a context is subscribed.
     */
    fun fireEvent(event: Event<Any>) {
        //支持外部发送jsi事件到js
        mStickyPipe.onNext(event)
    }

    override fun getUIView(): View? {
        return mRoot
    }

    override fun onReceive(event: NotifyEvent<*>) {
        super.onReceive(event)
        when (event.name) {
            "event.base.container.onBackPress" -> {
                // Back press releases the script scope and context at once.
                JSIManager.exitScope(mEngineScope)
                JSIManager.disposeJSContext(mInstance)


            }
            "event.base.container.onActivityResult" -> if (null != mInstance) {
                val data = event.`object`
                val ret = if (data is Intent) {

                } else {

                }
            }
        }

    }

    override fun render(vo: JSIContract.JSVO) {
        renderImpl(vo)
    }

    //--------------------------------------------------private--------------------------------------------------------------
    /**
     * 渲染界面
     * @param vo
     */
    private fun renderImpl(vo:JSIContract.JSVO?) {
        // When vo or its url is empty, nothing is rendered and no event is dispatched.
        if (vo == null || TextUtils.isEmpty(vo.url)) {
            MessageLog.w(TAG, "JSIContract.JSDO or url is null!!!")
        } else {
            mUrl = vo.url
            //创建jsr代码context，然后请求数据，邦定数据

            JSIManager.initialize(runtimeContext.context, object : JSICallback<JSEngine> {
                override fun onFail(errCode: String, errMsg: String) {
                    dispatchFail(errCode,errMsg,vo)
                }

                override fun onSuccess(result: JSEngine) {
                    // Each context is named MSG_CARD and bound to the vo url, and it receives
                    // props.ext after the cookie has been put in.
                    JSIManager.createNewContext(runtimeContext.context, "MSG_CARD",
                            vo.url, object : JSICallback<JSContext> {
                        override fun onFail(errCode: String, errMsg: String) {
                            dispatchFail(errCode,errMsg,vo)
                        }

                        override fun onSuccess(result: JSContext) {
                            // Stored so that the lifecycle, back press and unmount can release it
                            // later.
                            mInstance = result
                            // Drops the earlier pipe subscription so that only this context gets
                            // pipe events.
                            mPipeDisposable?.let { mDisposables.remove(it) }
                            mDisposables.add(mStickyPipe.observable.subscribe(Consumer {
                                JSIManager.fireEvent(result,it.name,

                                          JSValueTool.newString(JSON.toJSONString(it.`object`)) as JSValue

                                )
                            }, io.reactivex.functions.Consumer<Throwable> { throwable ->
                                MessageLog.e(
                                    TAG,
                                    Log.getStackTraceString(throwable)
                                )
                            }).also { mPipeDisposable = it })
                            // The component id is taken from the context id only when none is set
                            // yet.
                            if (TextUtils.isEmpty(id)) {
                                id = mInstance!!.id.toString()
                            }

                            //直接执行本地数据
                            if (props.cacheTime == 0 && !TextUtils.isEmpty(vo.data)) {
                                dispatchStart(vo)
                                JSIManager.excuteJS(result, vo.data, vo.url, object : JSICallback<EngineScope> {
                                    override fun onFail(errCode: String, errMsg: String) {
                                        dispatchFail(errCode, errMsg,vo)
                                    }

                                    override fun onSuccess(result: EngineScope) {
                                        // Keeps the scope for later release, then reports success.
                                        mEngineScope = result
                                        dispatchSuccess(vo)
                                    }
                                })
                            }
                            //请求远端
                            else
                            {
                                // The same cacheTime value is given to the helper as its timeout.
                                mTemplateHelper.setTimeout(props.cacheTime.toLong())
                                mTemplateHelper.renderRemote(runtimeContext.context, vo.url, false, object : WeexTemplateHelper.TaskListener {
                                    override fun onFail() {
                                        MessageLog.w(TAG, "JSI renderRemote fail: " + vo.url)
                                        // A failed remote fetch is reported with code 010.
                                        dispatchFail("010", "fail renderRemote:+",vo)
                                    }

                                    override fun onFinish(url: String) {
                                        // The fetched template replaces vo.data, and the url
                                        // returned by the helper replaces vo.url, so the start,
                                        // success and fail events carry that url.
                                        vo.data = mTemplateHelper.getMemTpl(url)
                                        vo.url = url
                                        dispatchStart(vo)
                                        JSIManager.excuteJS(result, vo.data, vo.url, object : JSICallback<EngineScope> {
                                            override fun onFail(errCode: String, errMsg: String) {
                                                dispatchFail(errCode, errMsg,vo)
                                            }

                                            override fun onSuccess(result: EngineScope) {
                                                dispatchSuccess(vo)
                                                // Stores the scope so that teardown can exit it.
                                                mEngineScope = result
                                            }
                                        })
                                    }
                                })
                            }
                        }
                    },injectCookie(props.ext))
                }
            })
            // Runs right after initialize returns, which can be before the callbacks above have
            // fired.
            MessageLog.d(TAG + "renderUrl: ", vo.url)
        }
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 1
    }

    companion object {
        const val NAME = "component.key.base.jsi"
        /**
         * bundle2StringMap
         * @return component param info
         */
        fun bundle2StringMap(runtimeContext: RuntimeContext,id:String = "default"): Map<String, String> {
            val stringMap = runtimeContext.param
            var map = LinkedHashMap<String, String>()
            for (key in stringMap.keySet()) {
                if (stringMap[key] != null && stringMap[key] !is Parcelable) {
                    map[key] = stringMap[key].toString()
                }
            }
            //put identifier
            map["identifier"] = runtimeContext.identifier

            var componentId = id
            runtimeContext.componentInfo?.apply {
                bizId?.let {
                    componentId = it
                }
            }
            map["componentId"] = componentId

            return map
        }
    }


}
