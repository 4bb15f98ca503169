/*
 * Owns one JS engine and a single background thread named "JSI", where engine creation, context
 * setup, script runs, event delivery and disposal are posted, so all engine work runs there one
 * task at a time. initialize creates the engine now if its native library exists, or waits for a
 * core-prepared callback. createNewContext builds a context whose globals are filled by
 * initializeContext. excuteJS hands its open EngineScope to the caller, who releases it with
 * exitScope. Events fired before a listener registers are buffered and replayed. disposeJSContext
 * deletes every cached handle of a context before removing it.
 */
package com.taobao.message.kit.jsi.manage

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.uc.WVCoreSettings
import android.taobao.windvane.webview.CoreEventCallback
import android.util.Log

import com.alibaba.jsi.standard.Events
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.EngineScope
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.jsi.standard.js.JSVoid
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.jsi.api.IJSICustomService
import com.taobao.message.kit.jsi.bean.JSICallback
import com.taobao.message.kit.util.ApplicationBuildInfo
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils

import java.io.File
import java.net.URI
import java.util.HashMap
import java.util.HashSet

object JSIManager {
    /**
     * Built lazily by userAgent and replaceable through setMUserAgent; an empty value is rebuilt
     * on the next read.
     */
    private var mUserAgent: String? = null
    /**
     * Shared by every context created here; assigned only on the JSI thread, inside initEngine.
     */
    var mJSEngine: JSEngine? = null
    /**
     * Handler of the single "JSI" thread; every post in this object goes through it, so JS work
     * never runs in parallel here.
     */
    private var mJSHandler: Handler? = null
    /**
     * Incremented on the JSI thread for each new context so that context names differ; the third
     * context gets the suffix _3.
     */
    private var mNum = 0
    /**
     * Becomes true once the engine has been created, which lets initialize answer with the
     * existing engine.
     */
    private var mInit = false
    /**
     * lateinit, so reading it before setCustomService throws; initializeContext and MPJSCoreCall
     * both read it.
     */
    private lateinit var customService: IJSICustomService

    /**
     * Maps a context id to the JS handles registered through addRecycleValue; disposeJSContext
     * deletes them all together.
     */
    private val recycleCache = HashMap<Long, HashSet<JSValue>>(8)
    /**
     * Maps a context id to event name to listener, one listener per name; a new registration
     * replaces and deletes the old one.
     */
    private val callbackCache = HashMap<Long, HashMap<String, JSFunction>>(4)
    /**
     * Holds events fired before any listener existed, keyed by eventKey; addEventListener drains
     * them and disposeJSContext deletes what is left.
     */
    private val eventsCache = HashMap<String, HashSet<JSValue>>(4)

    /**
     * Creates and starts the thread on first use only; later calls reuse the same Handler.
     */
    private fun checkInitHandler() {
        if (mJSHandler == null) {
            val jsiThread = HandlerThread("JSI")
            jsiThread.start()
            mJSHandler = Handler(jsiThread.looper)
        }
    }

    /**
     * Reads JSI_APPNAME through Env.getDefaultConfig, passing "TB" as the default value.
     */
    private fun getAppName(): String {
        return Env.getDefaultConfig("JSI_APPNAME","TB")
    }

    /** Stores value on obj under key and deletes the local string handle. */
    private fun putString(obj: JSObject, jsiCtx: JSContext, key: String, value: String) {
        val str = JSValueTool.newString(value)
        obj[jsiCtx, key] = str
        str.delete()
    }

    /**
     * Joins the context id and the event name with "|": id 7 and "ready" give "7|ready", and a
     * null context gives "null|ready".
     */
    private fun eventKey(jsiCtx: JSContext?, name: String): String {
        return (jsiCtx?.id).toString() + "|" + name
    }

    /**
     * Built once from device model, OS version and app name and version; if building throws, the
     * error is logged and the previous value, possibly null, is returned.
     */
    private val userAgent:String?
        get() {
            try {
                if (TextUtils.isEmpty(mUserAgent)) {
                    mUserAgent =
                        ApplicationBuildInfo.getSystemModel() +
                        "(" + "Android/" + ApplicationBuildInfo.getSystemVersion() + ") " + "AliApp(" + getAppName() + "/" + ApplicationBuildInfo.getAppVersionName() + ") " + "AliAppPackage(" + ApplicationBuildInfo.getAppName() + "/" + ApplicationBuildInfo.getAppVersionName() + ") "
                }
            }catch (e:Throwable){
                MessageLog.e("cbq@jsi", Log.getStackTraceString(e))
            }
            return mUserAgent
        }

    /**
     * Returns at once, without calling cb, when the engine already exists. Otherwise, on the JSI
     * thread, it loads the native library, creates the engine and reports it; any error is
     * reported as "002".
     */
    fun initEngine(ctx: Context, cb: JSICallback<JSEngine?>) {
        checkInitHandler()
        if (mJSEngine == null) {
            MessageLog.e("cbq@jsi", "initialize JSI")
            val handler: Handler? = mJSHandler
            if (handler == null) {
                MessageLog.e("cbq@jsi", "initialize JSI mJSHandler == null")
                cb.onFail("001", "HANDLER_NOT_EXIST")
                return
            }
            handler.post {
                // Checked again on the JSI thread because several initEngine calls can be queued
                // before the first creates the engine; the later ones report the existing engine.
                val existing = mJSEngine
                if (existing != null) {
                    cb.onSuccess(existing)
                    return@post
                }
                try {
                    val opts = Bundle()
                    val wvCore = WVCore.getInstance()
                    val soPath = wvCore.v8SoPath
                    if (soPath == null) {
                        throw NullPointerException()
                    }
                    MessageLog.e("cbq@jsi", "soPath = $soPath")
                    // When libwebviewuc appears after the first character, the JSI library path is
                    // derived by name: .../libwebviewuc.so becomes .../libjsi.so. Otherwise loadSo
                    // gets an empty Bundle.
                    if (soPath.indexOf("libwebviewuc") > 0) {
                        var jsiSoPath = soPath
                        jsiSoPath = jsiSoPath.replace("libwebviewuc", "libjsi")
                        opts.putString("jsiSoPath", jsiSoPath)
                        opts.putString("jsEngineSoPath", soPath)
                    }
                    JSEngine.loadSo(ctx, opts)
                    val engineParam = Bundle()
                    engineParam.putString("name", "message")
                    engineParam.putString("version", "1.0")
                    mJSEngine = JSEngine.createInstance(Env.getApplication(), engineParam)
                    mJSEngine?.setEnableStats(true)
                    mInit = true
                    val engine: JSEngine = mJSEngine
                        ?: throw NullPointerException()
                    cb.onSuccess(engine)
                    MessageLog.e("cbq@jsi", "JSEngine.loadSo Finish")
                } catch (e: Throwable) {
                    MessageLog.e(
                        "cbq@jsi",
                        "JSEngine.loadSo Exception : " + Log.getStackTraceString(e)
                    )
                    cb.onFail("002", "EXCEPTION_HAPPENED")
                }
            }
        }
    }

    /**
     * Must run on the JSI thread with a live context, and all its work happens inside an
     * EngineScope that the finally block exits. Any failure, including an unset custom service, is
     * logged and can leave the globals partly set.
     */
    internal fun initializeContext(ctx: Context, jsiCtx: JSContext, baseURL: String, ext: Map<String, String>?) {
        val scope = EngineScope(jsiCtx.jsEngine)
        try {
            // Set below as the global MPJSCoreCall; each call from script is forwarded to the
            // custom service.
            val coreCall = JSValueTool.newFunc(jsiCtx, MPJSCoreCall(ctx, jsiCtx), "MPJSCoreCall")
            val mpCoreContextObj = JSValueTool.newObj(jsiCtx)
            val alert = JSValueTool.newFunc(jsiCtx, object : JSCallback() {
                override fun onCallFunction(args: Arguments): JSValue {
                    // Only the first argument is logged, strings by value and anything else
                    // through its toString.
                    val value = JSValueTool.getArg(args, 0)
                    if (value is JSString) {
                        MessageLog.e("cbq@jsi", "alert:  " + value.valueOf())
                    } else {
                        MessageLog.e("cbq@jsi", "alert doesn't support  $value")
                    }
                    value?.delete()
                    return JSVoid()
                }
            }, "alert")

            val windowObj = JSValueTool.newObj(jsiCtx)
            val consoleObj = JSValueTool.newObj(jsiCtx)
            // One function serves log, warn and error, so all three write the same kind of log
            // line; the local handle is deleted once the three properties hold it.
            var logInvoker = logFunc(jsiCtx)
            consoleObj[jsiCtx, "log"] = logInvoker
            consoleObj[jsiCtx, "warn"] = logInvoker
            consoleObj[jsiCtx, "error"] = logInvoker
            logInvoker.delete()
            val navigatorObj = JSValueTool.newObj(jsiCtx)
            val locationObj = JSValueTool.newObj(jsiCtx)
            var platform = JSValueTool.newString("android")
            navigatorObj[jsiCtx, "platform"] = platform
            platform.delete()
            //app env
            if (Env.getType() == Env.ENV_PRE || Env.getType() == Env.ENV_DAILY) {
                // Both pre and daily environments report preRelease to scripts; every other
                // environment reports release.
                platform = JSValueTool.newString("preRelease")
                navigatorObj[jsiCtx, "appEnv"] = platform
                platform.delete()
            } else {
                platform = JSValueTool.newString("release")
                navigatorObj[jsiCtx, "appEnv"] = platform
                platform.delete()
            }

            //app name
            putString(navigatorObj, jsiCtx, "appName", getAppName())

            //ua
            putString(navigatorObj, jsiCtx, "userAgent", userAgent ?: "")

            // app key
            putString(navigatorObj, jsiCtx, "appKey", Env.getAppKey("im_cc"))
            // A malformed baseURL leaves URI null, so every location part except href becomes an
            // empty string.
            var URI: URI? = null
            try {
                URI = java.net.URI(baseURL)
            } catch (e: Throwable) {
            }
            putString(locationObj, jsiCtx, "href", baseURL)
            putString(locationObj, jsiCtx, "protocol", if (URI == null) "" else URI.getScheme() ?: "")
            putString(locationObj, jsiCtx, "hostname", if (URI == null) "" else URI.getHost() ?: "")
            // URI.getPort returns -1 when the URL has no explicit port, so port is then "-1".
            putString(locationObj, jsiCtx, "port", if (URI == null) "" else "" + URI.getPort())
            putString(locationObj, jsiCtx, "pathname", if (URI == null) "" else URI.getPath() ?: "")
            var query = if (URI == null) "" else URI.getQuery() ?: ""
            // A query a=1 gives search "?a=1"; a URL without a query gives an empty search.
            if (!TextUtils.isEmpty(query)) {
                query = "?$query"
            }
            putString(locationObj, jsiCtx, "search", if (URI == null) "" else "$query")
            // window and MPJSCoreContext share the same navigator and location objects, so a
            // change a script makes through one is visible through the other.
            windowObj[jsiCtx, "navigator"] = navigatorObj
            windowObj[jsiCtx, "location"] = locationObj
            mpCoreContextObj[jsiCtx, "window"] = windowObj
            mpCoreContextObj[jsiCtx, "navigator"] = navigatorObj
            mpCoreContextObj[jsiCtx, "location"] = locationObj
            //document
            var cookie = ""
            if (ext?.containsKey("cookie") == true) {
                // A null ext, or one without a cookie entry, leaves document.cookie as an empty
                // string.
                cookie = ext["cookie"] as String
            }
            val docObj = JSValueTool.newObj(jsiCtx)
            val jsCookie = JSValueTool.newString("$cookie")
            docObj[jsiCtx, "cookie"] = jsCookie
            jsCookie.delete()
            val addEventListener = JSValueTool.newFunc(jsiCtx, object : JSCallback() {
                override fun onCallFunction(args: Arguments): JSValue {
                    // arguments: [eventName, callback]
                    val eventName = JSValueTool.getArg(args, 0) as JSString?
                    val callback = JSValueTool.getArg(args, 1) as JSFunction?
                    if (eventName != null && callback != null) {
                        MessageLog.e("cbq@jsi", "addEventListener:  " + eventName.valueOf())
                        // Listeners are cached per context id, and the callback handle is kept,
                        // not deleted, until disposeJSContext.
                        var callbacks = callbackCache[jsiCtx.id]
                        if (callbacks == null) {
                            callbacks = HashMap()
                            synchronized(callbackCache) { callbackCache.put(jsiCtx.id, callbacks) }
                        }
                        // put returns the listener previously registered under this name; deleting
                        // it leaves only the newest one alive.
                        callbacks.put(eventName.valueOf(), callback)?.delete()
                        // Buffered events for this name are removed and sent through fireEvent
                        // again, which now finds the listener and posts each one.
                        val values = synchronized(eventsCache) { eventsCache.remove(eventKey(jsiCtx, eventName.valueOf())) }
                        if (values != null) {
                            for (value in values) {
                                fireEvent(jsiCtx, eventName.valueOf(), value)
                            }
                        }
                        eventName.delete()
                    }
                    return JSVoid()
                }
            }, "addEventListener")
            docObj[jsiCtx, "addEventListener"] = addEventListener
            addEventListener.delete()
            // Each local handle is deleted after assignment because the global object now holds
            // its own reference to the value.
            val context = jsiCtx.globalObject()
            context[jsiCtx, "MPJSCoreCall"] = coreCall
            context[jsiCtx, "MPJSCoreContext"] = mpCoreContextObj
            context[jsiCtx, "window"] = windowObj
            context[jsiCtx, "alert"] = alert
            context[jsiCtx, "console"] = consoleObj
            context[jsiCtx, "document"] = docObj
            context.delete()
            mpCoreContextObj.delete()
            coreCall.delete()
            alert.delete()
            windowObj.delete()
            consoleObj.delete()
            navigatorObj.delete()
            locationObj.delete()
            docObj.delete()
            // Custom functions are registered after the built-in globals exist, and ext is copied
            // last.
            customService.registerJSFunc(jsiCtx)
            initializeExtContext(jsiCtx, ext)
        } catch (e: Throwable) {
            MessageLog.e("cbq@jsi", "initializeContext: " + Log.getStackTraceString(e))
        } finally {
            scope.exit()
        }
    }

    /**
     * Each ext entry becomes a string property of the global __js_data__; a null map throws inside
     * the try, the exception is ignored, and __js_data__ is not set.
     */
    private fun initializeExtContext(jsiCtx: JSContext, data: Map<String, String>?) {
        try {
            val context = jsiCtx.globalObject()
            val ctx = JSValueTool.newObj(jsiCtx)
            for (entry in data!!.entries) {
                val value = JSValueTool.newString(entry.value)
                ctx[jsiCtx, entry.key] = value
                value.delete()
            }
            context[jsiCtx, "__js_data__"] = ctx
            ctx.delete()
        } catch (e: Exception) {
        }
    }

    private fun logFunc(ctx: JSContext): JSFunction {
        return JSValueTool.newFunc(ctx, object : JSCallback() {
            override fun onCallFunction(args: Arguments): JSValue {
                val len = args.count()
                if (len > 0) {
                    val value = JSValueTool.getArg(args, 0)
                    if (value is JSString) {
                        val msg = value.valueOf()
                        val debugJSI = msg.contains("@debug")
                        if (debugJSI) {
                            MessageLog.e("cbq@jsi", "console.log:  debugJSI = $debugJSI")
                        }
                        MessageLog.e("cbq@jsi", "console.log:  $msg")
                    } else {
                        MessageLog.e("cbq@jsi", "console.log doesn't support  $value")
                    }
                    value?.delete()
                }
                return JSVoid()
            }
        }, "log")
    }

    /**
     * True only when WVCore reports a non-empty library path that exists and is a regular file.
     */
    private fun supportJSI(): Boolean {
        val wvCore = WVCore.getInstance()
        val soPath = wvCore.v8SoPath
        val support = (!TextUtils.isEmpty(soPath)
                && File(soPath).exists()
                && File(soPath).isFile)
        MessageLog.e("cbq@jsi", "supportJSI: $support")
        return support
    }

    /**
     * Posted to the JSI thread so the cache changes there; the value stays alive until
     * disposeJSContext runs for this id.
     */
    fun addRecycleValue(jsiId: Long, jsValue: JSValue) {
        checkInitHandler()
        mJSHandler?.post {
            synchronized(recycleCache) {
                if (recycleCache[jsiId] == null) {
                    recycleCache[jsiId] =
                        HashSet(16)
                }
                recycleCache[jsiId]?.add(jsValue)
            }
        }
    }

    /**
     * Logs the pending exception's name, message and stack, then deletes the exception handle.
     */
    fun checkException(jsCtx: JSContext) {
        if (jsCtx.hasException()) {
            val exception = jsCtx.exception
            if (exception != null) {
                val exceptionContent = "name: " + exception.getName(jsCtx) + "\nmessage: " + exception.getMessage(jsCtx) + "\nstack: " + exception.getStack(jsCtx)
                exception.delete()
                MessageLog.e("cbq@jsi", "excuteJS exception: $exceptionContent")
            } else {
                MessageLog.e("cbq@jsi", "excuteJS success")
            }
        }
    }

    /**
     * The name keeps literal braces around type: type chat gives {chat}_1_ followed by the current
     * time in milliseconds. Both callbacks run on the JSI thread; with no engine createContext
     * yields null and "002" is reported.
     */
    fun createNewContext(ctx: Context, type: String, url: String, cb: JSICallback<JSContext?>, ext : Map<String, String> = mapOf()) {
        checkInitHandler()
        val handler = mJSHandler
        if(handler==null){
            cb.onFail("001","HANDLER_NOT_EXIST")
            return
        }
        handler.post {
            try {
                val jsCtx = mJSEngine?.createContext("{$type}_${++mNum}" +"_"+ System.currentTimeMillis())
                if(jsCtx!=null){
                    // A reload runs initializeContext again with the same url and ext, which
                    // rebuilds the globals.
                    jsCtx.setEventListener(object : Events {
                        override fun onReload(jsiCtx: JSContext) {
                            initializeContext(ctx, jsiCtx, url, ext)
                        }
                    })
                    initializeContext(ctx, jsCtx, url, ext)
                    cb.onSuccess(jsCtx)
                }else{
                    throw NullPointerException()
                }
            } catch (t: Throwable) {
                MessageLog.e("cbq@jsi", Log.getStackTraceString(t))
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }

        }
    }

    /**
     * On success the EngineScope stays open and is handed to cb, and the caller must release it
     * through exitScope. On failure the scope is exited here before onFail. If the engine or
     * context is disposed, this is only logged and neither callback runs.
     */
    fun excuteJS(jsCtx: JSContext, source: String, file: String, cb: JSICallback<EngineScope?>) {
        checkInitHandler()
        if (mJSHandler == null) {
            MessageLog.e("cbq@jsi", "executeJS mJSHandler == null")
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler!!.post {
            try {
                MessageLog.e("cbq@jsi", "executeJS")
                val engine = jsCtx.jsEngine
                if (engine.isDisposed) {
                    MessageLog.e("cbq@jsi", "<JSEngine disposed>")
                } else if (jsCtx.isDisposed) {
                    MessageLog.e("cbq@jsi", "<JSContext disposed>")
                } else {
                    val scope = EngineScope(jsCtx.jsEngine)
                    try {
                        val retval = jsCtx.executeJS(source, file)
                        if (jsCtx.hasException()) {
                            checkException(jsCtx)
                            scope.exit()
                            cb.onFail("002", "EXCEPTION_HAPPENED")
                        } else {
                            // The script's return value is not passed on, so its handle is deleted
                            // here.
                            retval?.delete()
                            cb.onSuccess(scope)
                            MessageLog.e("cbq@jsi", "excuteJS success")
                        }
                    } catch (ex: Exception) {
                        MessageLog.e("cbq@jsi", "excuteJS outside exception:" + Log.getStackTraceString(ex))
                        scope.exit()
                        cb.onFail("002", "EXCEPTION_HAPPENED")
                    }
                }
            } catch (t: Throwable) {
                MessageLog.e("cbq@jsi", Log.getStackTraceString(t))
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * Posted so the scope is exited on the JSI thread, where excuteJS opened it.
     */
    fun exitScope(scope: EngineScope?){
        checkInitHandler()
        mJSHandler?.post {
            scope?.exit()
        }
    }

    /**
     * Runs in this order: recycled values, listeners and buffered events are deleted, then
     * MPJSCoreCall is detached, and last the engine removes the context. A null context does
     * nothing.
     */
    fun disposeJSContext(jsiCtx: JSContext?) {
        checkInitHandler()
        if (jsiCtx == null || mJSHandler == null) {
            return
        }
        mJSHandler?.post {
            synchronized(recycleCache) {
                val it = recycleCache.entries.iterator()
                while (it.hasNext()) {
                    val entry: MutableMap.MutableEntry<Long, HashSet<JSValue>> = it.next()
                    if (entry.key == jsiCtx.id) {
                        val scene: HashSet<JSValue> = entry.value
                        for (value in scene) {
                            value.delete()
                        }
                        it.remove()
                    }
                }
            }
            synchronized(callbackCache) {
                val callbacks = callbackCache.remove(jsiCtx.id)
                if (callbacks != null) {
                    for (c in callbacks.values) {
                        c.delete()
                    }
                }
            }
            synchronized(eventsCache) {
                // With id 7 the prefix is "7|", which matches "7|ready" but not "70|ready" because
                // of the separator.
                val it = eventsCache.entries.iterator()
                while (it.hasNext()) {
                    val entry = it.next()
                    // Buffered-event keys start with the id string and a separator, so
                    // matching is by that prefix.
                    if (entry.key.startsWith(eventKey(jsiCtx, ""))) {
                        for (c in entry.value) {
                            c.delete()
                        }
                        it.remove()
                    }
                }
            }

            // Detach MPJSCoreCall so the engine objects it references can be released
            if ("1" == ConfigCenterManager.getBusinessConfig("FIX_JSI_LEAK", "1")) {
                // Reached by default, since FIX_JSI_LEAK is read with "1" as its default value.
                val procScope = EngineScope(jsiCtx.jsEngine)
                try {
                    jsiCtx.setEventListener(null)
                    if (jsiCtx.getGlobal("MPJSCoreCall") is JSFunction) {
                        val res = jsiCtx.getGlobal("MPJSCoreCall")
                        (res as JSFunction).detach(jsiCtx)
                    }
                } catch (t: Throwable) {
                }
                procScope.exit()
            }
            mJSEngine?.removeContext(jsiCtx)
        }
    }

    /**
     * Switched off when closeFireEvent is "1". With no listener for the name, data is buffered
     * under id, separator and name; a null context gives the id part "null". Otherwise the listener is
     * called on the JSI thread.
     */
    fun fireEvent(jsiCtx: JSContext?, name: String, data: JSValue) {
        if ("1" == ConfigCenterManager.getBusinessConfig("closeFireEvent", "0")) {
            return
        }
        // The lookup takes no lock; the buffering path runs on the caller's thread, while delivery
        // is posted to the JSI thread.
        val callbacks: HashMap<String, JSFunction>? = callbackCache[jsiCtx?.id]
        if (callbacks == null || callbacks[name] == null) {
            val key = eventKey(jsiCtx, name)
            var values = eventsCache[key]
            if (values == null) {
                values = HashSet()
                synchronized(eventsCache) { eventsCache.put(key, values) }
            }
            // The buffered handle stays alive until a listener for this name registers or the
            // context is disposed.
            values.add(data)
        } else {
            getHandler().post {
                try {
                    if (jsiCtx == null || jsiCtx.isDisposed()) {
                        return@post
                    }
                    val callback = callbacks[name]
                    // The listener gets data as its only argument and a null receiver; the finally
                    // block deletes the data handle whether or not the call succeeds.
                    callback?.call(jsiCtx, null, arrayOf(data))
                    checkException(jsiCtx)
                } catch (t: Throwable) {
                    MessageLog.e("cbq@jsi", Log.getStackTraceString(t))
                } finally {
                    data.delete()
                }
            }
        }
    }

    /**
     * Set as the global MPJSCoreCall; each call from script passes its raw arguments to the custom
     * service's callOpenAPI, and that result goes back to the script.
     */
    class MPJSCoreCall(val ctx:Context,val jsiCtx: JSContext) : JSCallback() {
        override fun onCallFunction(args: Arguments): JSValue { 
            MessageLog.e("cbq@jsi", "MPJSCoreCall paramCount =  " + args.count())
            return getCustomService().callOpenAPI(ctx, jsiCtx, args)
        }
    }

    fun setCustomService(customService: IJSICustomService) {
        this.customService = customService
    }

    fun setMUserAgent(mUserAgent: String?) {
        this.mUserAgent = mUserAgent
    }

    fun getMUserAgent(): String? {
        return mUserAgent
    }

    fun getCustomService(): IJSICustomService {
        return customService
    }

    /**
     * Starts the JSI thread if needed, so a caller can post work that runs in order with this
     * object's own tasks.
     */
    fun getHandler(): Handler {
        checkInitHandler()
        return mJSHandler ?: throw NullPointerException()
    }

    /**
     * When the engine already exists, success is posted with that engine, and the method still
     * goes on to the support check below. If the library file is present, initEngine runs now;
     * otherwise a core callback runs initEngine once the core reports it is prepared.
     */
    fun initialize(ctx: Context, cb: JSICallback<JSEngine?>) {
        if(mInit){
            checkInitHandler()
            if(mJSHandler==null){
                MessageLog.e("cbq@jsi", "executeJS mJSHandler == null")
                cb.onFail("001", "HANDLER_NOT_EXIST")
            }
            mJSHandler?.post {
                cb.onSuccess(mJSEngine ?: throw NullPointerException())
            }
        }
        MessageLog.e("cbq@jsi", "init ")
        MessageLog.e("cbq@jsi", "isUCSupport1 " + WVCore.getInstance().isUCSupport)
        if (supportJSI()) {
            initEngine(ctx, cb)
        } else {
            val wvCoreSettings = WVCoreSettings.getInstance()
            wvCoreSettings.setCoreEventCallback(object : CoreEventCallback() {
                override fun onCoreSwitch() {
                    super.onCoreSwitch()
                    MessageLog.e("cbq@jsi", " onCoreSwitch ")
                }

                override fun onUCCorePrepared() {
                    super.onUCCorePrepared()
                    MessageLog.e("cbq@jsi", " onUCCorePrepared ")
                    MessageLog.e(
                        "cbq@jsi",
                        "isUCSupport2 " + WVCore.getInstance().isUCSupport
                    )
                    initEngine(ctx, cb)
                }
            })
        }
    }

}
