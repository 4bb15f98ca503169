/*
 * Bridges a Flutter engine to native Android services. Calls on the "lst_flutter_plugin" method
 * channel reach PluginMethodHandler, which picks a branch by method name: network requests, remote
 * config, page tracking, image upload, a key-value cache, login info, location, navigation, an
 * image picker and image code scanning. Names it does not match go to the shared fallbackHandlers
 * list. An event channel forwards cart-change bus events to the current Dart listener as JSON
 * strings. onAttachedToEngine must run first: it creates the handler, registers activity lifecycle
 * tracking and starts the bus subscriptions, and the activity attach callbacks then hand the
 * handler its activity.
 */
package com.alibaba.wireless.lst.flutter.lst_flutter_plugin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import com.alibaba.wireless.service.net.NetRequest
import com.alibaba.wireless.service.net.NetResult
import com.alibaba.wireless.util.permission.PermissionType
import com.alipay.mobile.mascanengine.MaScanResult
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl
import com.taobao.login4android.Login
import com.taobao.orange.GlobalOrange
import com.taobao.orange.OrangeConfig

import app.util3.MemoryCache
import app.cart.offersync.CartActivityEvent
import app.cart.offersync.CartKindChangedEvent
import app.cart.offersync.OfferCountCache
import app.ui.helper.ToastHelper
import app.event2.EventBus2
import app.gallery.BrowserLauncher
import app.upload.service.ImageUploadClient
import app.location.navigation.LocationManager2
import app.location.navigation.LocationService
import app.location.navigation.NavigationHelper
import app.rx.DefaultErrorSubscriber
import app.service2.Services
import app.tracking2.PageTracker
import d.c.f.v0.permission.PermissionCallback
import d.c.f.v0.permission.PermissionHelper

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import java.nio.charset.Charset
import java.util.Stack
import java.util.concurrent.TimeUnit

import rx.Emitter
import rx.Observable
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Owns the method handler, the current event sink and the bus subscriptions, and wires them up
 * through the Flutter plugin and activity callbacks below.
 */
class LstFlutterPlugin: FlutterPlugin, ActivityAware{

    companion object {
        /**
         * Lives in the companion object, so every plugin instance in the process shares one list.
         * Code elsewhere adds handlers here to answer method names that onMethodCall does not
         * match.
         */
        val fallbackHandlers = mutableListOf<FallbackHandler>()
    }

    /**
     * Created in onAttachedToEngine and null before that, so activity callbacks arriving earlier
     * do nothing through the safe calls.
     */
    private var methodHandler: PluginMethodHandler? = null
    /**
     * Set by onListen and cleared by onCancel; the bus handlers use a safe call, so cart events
     * raised while no Dart listener exists are dropped.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Holds both bus subscriptions; subscribeEvents checks it to avoid subscribing twice, and
     * onDetachedFromEngine unsubscribes it.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * One object acts as the channel handler and as the permission and activity result listener,
     * so it can start the image picker flow in a call and answer that call later from the activity
     * result.
     */
    class PluginMethodHandler:MethodChannel.MethodCallHandler,
            PluginRegistry.RequestPermissionsResultListener, PluginRegistry.ActivityResultListener{

        // Holds the subscription of the most recent mtop call; each new mtop call replaces the
        // reference.
        var mtopSubscription: Subscription? = null
        // The most recent image scan; scanImage unsubscribes it if it is still running before
        // starting another, so only the newest scan delivers a reply.
        private var observeSubscription: Subscription? = null

        // The activity from the plugin binding, used for permission requests, the picker launch
        // and toasts; while it is null those steps are skipped by safe calls.
        var activity: Activity? = null
        // The result of the last startImageBrowser call, answered later in onActivityResult; a
        // second call before the picker returns overwrites it.
        private var pendingResult: MethodChannel.Result? = null

        // Reports a stream failure to Dart with the throwable's message as the error code and an
        // empty details string.
        private  class ErrorResultCallback(private val result: MethodChannel.Result) : Action1<Throwable> {
            override fun call(error: Throwable) {
                result.error(error.message, "", null)
            }
        }

        private class SuccessResultCallback(private val result: MethodChannel.Result) : Action1<String> {
            override fun call(value: String) {
                result.success(value)
            }
        }

        // Answers Dart with the fixed code "uploader_error" first, then sends a custom tracking
        // hit that carries the full stack trace of the failure.
        private class UploadErrorCallback(private val result: MethodChannel.Result) : Action1<Throwable> {
            override fun call(error: Throwable) {
                result.error("uploader_error", error.message, null)
                val customHit = PageTracker.newCustomHit("uploader_ft")
                customHit.setControlName("uploader")
                customHit.putProperty("error", Log.getStackTraceString(error))
                customHit.send2()
            }

        }

        // Picks a branch with an if-else chain on call.method, and each branch reads its own
        // arguments by name. Arguments read with !! throw a NullPointerException when Dart omits
        // them, before any reply is sent. Branches such as pageAppear, pageDisappear and log send
        // no reply at all.
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            if (call.method == "getPlatformVersion") {
                // The reply is built from the OS release string; on a device reporting "12" Dart
                // receives "Android 12".
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            } else if (call.method == "mtop") {
                val api = call.argument<String>("api")!!
                val v = call.argument<String>("v")!!
                // needEcode and needSession default to false when absent, while post stays
                // nullable so the request keeps its own default method unless Dart sends a value.
                val needEcode = call.argument<Boolean>("needEcode") ?: false
                val needSession = call.argument<Boolean>("needSession") ?: false
                val post = call.argument<Boolean>("post")

                // Api keeps the name, version and flags as constructor properties; the entries of
                // the optional "data" map are copied into it as map entries.
                val args = Api(api, v, needEcode, needSession)
                val data = call.argument<Map<String, Any>>("data")
                data?.let {
                    args.putAll(it)
                }
                val request = NetRequest(args, null)
                post?.let { request.setMethodPost(it) }
                if (mtopSubscription != null && mtopSubscription!!.isUnsubscribed) {
                    mtopSubscription!!.unsubscribe()
                }
                // The request executes on the io scheduler, and the callbacks run on the main
                // thread, where the channel reply is sent.
                mtopSubscription = Single.create(NetRequestOnSubscribe(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Action1<NetResult<*>> {
                            override fun call(netResult: NetResult<*>) {
                                // On API success the raw bytes are decoded as UTF-8 and parsed,
                                // and only the "data" object of the response goes back to Dart.
                                if (netResult.isApiSuccess) {
                                    val jsonText = String(netResult.bytedata, Charset.forName("UTF-8"))
                                    // The mask clears UseBigDecimal from fastjson's default parser
                                    // features, so decimals parse as Double instead of BigDecimal;
                                    // a field such as 1.5 reaches Dart as a plain double.
                                    val jsonObject = JSON.parseObject(jsonText, JSONObject::class.java, JSON.DEFAULT_PARSER_FEATURE.and(Feature.UseBigDecimal.mask.inv()))
                                    try {
                                        // The catch turns an exception from this step into the
                                        // "json_encode_error" reply.
                                        result.success(jsonObject.getJSONObject("data"))
                                    } catch (exception: Exception) {
                                        result.error("json_encode_error", exception.message, null)
                                    }
                                } else {
                                    // An error code containing "FAIL_SYS" replaces the server
                                    // description with a fixed Chinese message.
                                    // "FAIL_SYS_SESSION_EXPIRED" gets a prompt to log in again,
                                    // and any other FAIL_SYS code, for example
                                    // "FAIL_SYS_SERVICE_UNAVAILABLE", gets a generic network-error
                                    // text. Codes without that substring keep errDescription.
                                    var message = netResult.errDescription
                                    if(netResult.errCode.contains("FAIL_SYS")) {
                                        if("FAIL_SYS_SESSION_EXPIRED" == netResult.errCode || "ERR_SID_INVALID" == netResult.errCode) {
                                            message = "登录失效,请重新登录"
                                        } else {
                                            message = "网络出错"
                                        }
                                    }
                                    // The unmodified errCode is the error code Dart receives in
                                    // every failure branch.
                                    result.error(netResult.errCode, message, null)
                                    if(mtopSubscription?.isUnsubscribed == true) {
                                        mtopSubscription?.unsubscribe()
                                    }
                                }
                            }
                        }, ErrorResultCallback(result))

            } else if (call.method == "getOrange") {
                // Both group and key must be present; null is passed as the default value, and
                // whatever getConfig returns is sent back.
                val group = call.argument<String>("group")!!
                val key = call.argument<String>("key")!!
                result.success(OrangeConfig.getInstance().getConfig(group, key, null))
            } else if(call.method == "getCustomOrange") {
                val group = call.argument<String>("group")!!
                // Returns the group's whole custom config, again with null as the default.
                result.success(OrangeConfig.getInstance().getCustomConfig(group, null))
            } else if (call.method == "pageAppear") {
                val pageName = call.argument<String>("pageName")!!
                // The tracking page is created with an empty name and renamed to pageName before
                // the optional args are added and the appear event is fired.
                val info = PageTracker.enterPage("")
                info.setPageName(pageName)
                val properties = call.argument<Map<String, String>>("args")
                if (properties != null) {
                    info.putAllProperties(properties)
                }
                info.pageAppear()
            } else if (call.method == "pageDisappear") {
                // Closes whichever page the tracker currently holds, not necessarily the one named
                // in the last pageAppear; nothing happens when there is none.
                PageTracker.findCurrentPage()?.pageDisappear()
            } else if (call.method == "log") {
                // The whole branch sits in a try, so a missing type or page, or a tracker
                // exception, is swallowed without any reply.
                try {
                    val type = call.argument<String>("type")!!
                    val page = call.argument<String>("page")!!
                    val control = call.argument<String>("control")
                    val properties = call.argument<Map<String, String>>("properties")

                    // An unrecognised type such as "scroll" yields null, and the elvis returns
                    // from onMethodCall, so no hit is sent.
                    val builder = when (type) {
                        "click" -> PageTracker.newClickHit(page)
                        "expose" -> PageTracker.newExposeHit(page)
                        "custom" -> PageTracker.newCustomHit(page)
                        else -> null
                    } ?: return
                    if (control != null) {
                        builder.setControlName(control)
                    }
                    if (properties != null) {
                        builder.putAllProperties(properties)
                    }
                    builder.send2()
                } catch (e: Exception) {
                }

            } else if (call.method == "uploadImage") {
                // All four arguments arrive as strings. timeout is parsed as whole seconds: "30"
                // gives a 30 second limit, and a non-numeric value throws NumberFormatException
                // before the upload starts.
                val imagePath = call.argument<String>("imagePath")!!
                val format = call.argument<String>("format")!!
                val bizCode = call.argument<String>("bizCode")!!
                val timeout = call.argument<String>("timeout")!!
                // A timeout reaches UploadErrorCallback like any other upload failure, so it also
                // produces the tracking hit.
                ImageUploadClient.uploadFileUrl(imagePath, format, bizCode)
                        .timeout(timeout.toInt().toLong(), TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SuccessResultCallback(result), UploadErrorCallback(result))
            } else if (call.method == "MemoryCache") {
                /**
                 * action: put|get
                 * key: key_user_setting
                 * userIsolated: false (用户状态隔离)
                 * data: 任意数据
                 * persisted: false
                 *   false -> 保存在内存, 销毁后, 则丢失
                 *   true  -> 可持久化
                 */
                val action = call.argument<String>("action")
                // key and action are read without !!, so they may be null and are passed to the
                // cache as they are.
                val key = call.argument<String>("key")
                val data = call.argument<Any>("data")
                val userIsolated: Boolean = call.argument<Boolean>("userIsolated") ?: false
                val persisted: Boolean = call.argument<Boolean>("persisted") ?: false

                // A Map value is wrapped in a fastjson JSONObject for in-memory storage. Any other
                // value, or a failure while wrapping, keeps the raw data.
                val d = try {
                    if (data is Map<*, *>) {
                        JSONObject(data as Map<String, Any?>?)
                    } else {
                        data
                    }
                } catch (exception: Exception) {
                    data
                }

                if (action == "put") {
                    // A persisted put serializes the raw data to a JSON string through the
                    // application context, while an in-memory put stores the object d. A map put
                    // with persisted true therefore comes back from a persisted get as a string,
                    // for example {"a":1} returns as "{\"a\":1}".
                    if (persisted) {
                        val succeed = MemoryCache.getInstance()
                        .putString2(GlobalOrange.context, key, JSON.toJSONString(data), userIsolated);
                        result.success(succeed)
                    } else {
                        result.success(MemoryCache.getInstance().putValue(key, d, userIsolated))
                    }
                } else if (action == "get") {
                    if (persisted) {
                        // A persisted get falls back to the default passed here when nothing is
                        // stored under the key.
                        result.success(
                            MemoryCache.getInstance().getString(
                                GlobalOrange.context,
                                key, userIsolated, ""
                            )
                        );
                    } else {
                        result.success(MemoryCache.getInstance().getValue(key, userIsolated));
                    }
                } else {
                    // Any action other than put or get gets an error whose code and message are
                    // both empty.
                    result.error("", "", null);
                }
            } else if (call.method == "userInfo") {
                // action: userId|nickname
                val action = call.argument<String>("action")
                // Actions other than userId and nickname receive no reply.
                if(action == "userId") {
                    result.success(Login.getUserId())
                } else if(action == "nickname")  {
                    result.success(Login.getNick())
                }
            } else if(call.method == "lstCommon") {
                // action: checkNewVersion, getVersion, logout, tohome
                val action = call.argument<String>("action")
                // url is used only by the tohome action.
                val url = call.argument<String>("url")

                // Every action goes through the host object of LocationManager2. When the host is
                // null the safe calls skip the action, and getVersion then replies null. Only
                // getVersion sends a reply.
                if(action  == "checkNewVersion") {
                    LocationManager2.getInstance().host?.stopLocation()
                } else if(action == "getVersion") {
                    result.success(LocationManager2.getInstance().host?.version)
                } else if(action == "logout") {
                    LocationManager2.getInstance().host?.logout()
                } else if(action == "tohome") {
                    LocationManager2.getInstance().host?.sendMessage(url);
                }
            } else if(call.method == "geoNavigate") {
                // 入参： lat、lon
                val lat = call.argument<String>("lat")
                // lat and lon are strings that may be null and are passed to the helper unchanged.
                val lon = call.argument<String>("lon")
                val navigationHelper = NavigationHelper()
                // Navigation starts from the most recently resumed activity, which is null when
                // none is resumed; GeoNavigateCallback answers Dart once the helper reports
                // success or an error.
                navigationHelper.startNavigation(this.getTopActivity(), lat, lon, GeoNavigateCallback(result))
            } else if(call.method == "geoLocate") {
                // A new LocationService is started for each call, and its stop is tied to the
                // destruction of the current top activity through addDestroyable.
                val locationService = LocationService()
                locationService.start(GlobalOrange.context, LocateCallback(result))
                addDestroyable(this.getTopActivity(), LocateDisposeCallback(locationService))
            } else if(call.method == "WVOfferCountCache") {
                val action = call.argument<String>("action")
                // Only the "read" action is handled; other actions receive no reply.
                if(action == "read") {
                    val offerCountCache = OfferCountCache.getInstance()
                    val offers = offerCountCache.getOfferCounts();
                    val cartKind = offerCountCache.getCartKind();

                    val data = JSONObject()
                    // Round-tripping through a JSON string turns the offers into a fastjson array
                    // of plain JSON values. The reply has the shape
                    // {"data":{"offers":[...],"totalKinds":n}} and is sent as a map, while the
                    // event channel sends the same keys as a string.
                    data["offers"] = JSON.parseArray(JSON.toJSONString(offers))
                    data["totalKinds"] = cartKind;
                    val jsonObject = JSONObject()
                    jsonObject["data"] = data;

                    result.success(jsonObject)
                }
            } else if(call.method == "startImageBrowser") {
                // Stored before the permission request so that onActivityResult can answer this
                // call after the picker closes.
                pendingResult = result

                // Holds the Chinese texts the permission helper shows: a description of why
                // storage access is needed, and an explanation title and body for when access was
                // refused.
                val promptArgs:JSONObject = JSONObject();
                promptArgs.put("descContent", "为了识别相册中的物品图片、图形码需要开启您的存储权限");
                promptArgs.put("explainTitle", "请打开存储权限");
                promptArgs.put("explainContent", "您已拒绝授予应用存储权限，可能会造成识别相册图片、图形码等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");

                // When activity is null, no permission is requested and pendingResult stays
                // unanswered.
                activity?.let {
                    PermissionHelper.requestPermissions(
                        it, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PermissionType.PHOTO.authType, promptArgs,
                        object : PermissionCallback{
                            // After the grant, the picker opens, and its outcome reaches Dart
                            // through onActivityResult.
                            override fun onGranted() {
                                launchImagePicker()
                            }

                            override fun onDenied() {

                            }
                        }
                    )
                }
            } else if(call.method == "maImageDecode") {
                val path = call.argument<String>("path")
                // A null path gets no reply.
                if(path != null) {
                    scanImage(path, result)
                }

            } else  {
                // The call is answered as not implemented when no registered handler returns true,
                // or when fallbackHandlers is empty; handlers are tried in list order and the first
                // to return true owns the result.
                val handler: FallbackHandler = fallbackHandlers.firstOrNull {
                    it.handle(call, result)
                } ?: return result.notImplemented()
                val description = "${call.method} responsible handler ${handler.javaClass.simpleName}"
            }
        }

        // Each resume pushes the activity and each pause removes it, so the top is the most
        // recently resumed activity that has not paused. For example, if A resumes, then B
        // resumes, then B pauses, the top is A again.
        val resumedActivities: Stack<Activity> = Stack<Activity>()
        // Maps each activity to the callbacks that run when it is destroyed; the entry and its
        // activity reference stay until onActivityDestroyed removes them.
        val activityDestroyables: HashMap<Activity, ArrayList<DestroyCallback>> = HashMap()

        // Returns null when no activity is resumed, such as while the app is in the background.
        fun getTopActivity(): Activity? {
            if (resumedActivities.empty()) {
                return null
            }
            return resumedActivities.peek()
        }

        // A null activity drops the callback. Otherwise the list is created on the first callback
        // for that activity and appended to afterwards.
        fun addDestroyable(activity: Activity?, callback: DestroyCallback) {
            if (activity == null) {
                return
            }

            if (!this.activityDestroyables.containsKey(activity)) {
                this.activityDestroyables[activity] = ArrayList()
            }

            this.activityDestroyables[activity]?.add(callback)
        }

        // Claims the result only for the request code used by launchImagePicker together with
        // RESULT_OK. Other codes, or a cancelled picker, return false so other listeners can
        // handle them.
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            if(requestCode == 0x8979 && resultCode == Activity.RESULT_OK) {
                val extras = data?.extras
                val dataList = extras?.getStringArrayList("image_list")
                // Replies with the first path in the "image_list" extra, and reports an error when
                // the extra is missing, empty or its first entry is blank.
                if(dataList == null || dataList.isNullOrEmpty() || TextUtils.isEmpty(dataList[0])) {
                    pendingResult?.error("startImageBrowser", "data is null", null)
                } else {
                    pendingResult?.success(dataList[0])
                }
                return true
            }

            return false
        }

        // Handles request code 1 only. The picker opens when the first grant result is
        // PERMISSION_GRANTED; a result such as [PERMISSION_DENIED] shows a Chinese toast asking
        // the user to enable storage access in settings. grantResults!! throws if the array is
        // null.
        override fun onRequestPermissionsResult(requestCode: Int, permissions: kotlin.Array<out String>?, grantResults: IntArray?): Boolean {
            if(requestCode == 1) {
                if(grantResults!!.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchImagePicker()
                } else {
                    activity?.let { ToastHelper.makeToast(it, "请到app设置界面，开启存储权限") }
                }
                return true
            }

            return false
        }

        // Uses request code 0x8979, the same value onActivityResult matches, so the picker's
        // result is routed back to pendingResult.
        private fun launchImagePicker() {
            activity?.let {
                BrowserLauncher.startBrowserForResult(it, 1, 0x8979)
            }
        }

        // Registers on the Application, so it sees every activity in the app, not only the Flutter
        // one. If the context is not an Application, the cast in onAttachedToEngine gives null,
        // nothing is registered and the resumed stack stays empty.
        fun registerLifecycleCallbacks(context: Application?) {
            context?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                // Runs every destroy callback registered for the activity in insertion order, then
                // drops the entry so the activity is no longer referenced.
                override fun onActivityDestroyed(activity: Activity) {
                    if (activityDestroyables.containsKey(activity)) {
                        activityDestroyables[activity]?.forEach {
                            it.onDestroy()
                        }
                        activityDestroyables.remove(activity)
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                    resumedActivities.remove(activity)
                }

                override fun onActivityResumed(activity: Activity) {
                    resumedActivities.push(activity)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }
            })
        }

        // Executes the network call synchronously on the subscribing io thread. A null result
        // becomes an MtopError whose Chinese message says the data is empty, and
        // ErrorResultCallback forwards it as the error code.
        private class NetRequestOnSubscribe(private val netRequest: NetRequest): Single.OnSubscribe<NetResult<*>> {
            override fun call(subscriber: SingleSubscriber<in NetResult<*>?>) {
                val netResult: NetResult<*>? = Services.getNetService().execute(netRequest)
                if(netResult != null) {
                    subscriber.onSuccess(netResult)
                } else {
                    subscriber.onError(MtopError("数据为空"))
                }
            }

        }

        // Decodes the image at path on the io thread, emits its result or null once, and then
        // completes.
        private class ScanEmitter(val path: String) : Action1<Emitter<MaScanResult?>> {
            override fun call(emitter: Emitter<MaScanResult?>) {
                val engineService = MaPictureEngineServiceImpl()

                val result = engineService.process(path);
                if(result != null) {
                    emitter.onNext(result)
                } else {
                    emitter.onNext(null)
                }

                emitter.onCompleted()
            }
        }

        // Replies with an empty JSON object when nothing was decoded. Otherwise the reply is an
        // object with the decoded text under "data" and the name of the result's type enum under
        // "type".
        private class ScanResultSubscriber(private val result: MethodChannel.Result?): DefaultErrorSubscriber<MaScanResult?>() {
            override fun onNext(data: MaScanResult?) {
                super.onNext(data)

                val returnValue: JSONObject = JSONObject();
                if(data != null) {
                    returnValue["data"] = data.text
                    returnValue["type"] = data.type.name

                    result?.success(returnValue)
                } else {
                    result?.success(returnValue)
                }
            }

            override fun onCompleted() {
                super.onCompleted()
                // Unsubscribing after completion or error releases the subscription that scanImage
                // stored.
                unsubscribe()
            }

            override fun onError(e: Throwable) {
                super.onError(e)

                unsubscribe()
                // The failure is reported under the code "maImageDecode", with the exception
                // message as details.
                result?.error("maImageDecode", "decodeImage error", e.message)
            }
        }

        private fun scanImage(path: String, result: MethodChannel.Result) {
            if (observeSubscription != null && !observeSubscription!!.isUnsubscribed) {
                observeSubscription!!.unsubscribe()
            }

            observeSubscription = Observable.create(ScanEmitter(path), Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScanResultSubscriber(result))
        }

        // Work bound to an activity's lifetime; onActivityDestroyed runs it for the activity it
        // was registered with.
        interface DestroyCallback {
            fun onDestroy();
        }

        /**
         * 导航回调
         */
        private class GeoNavigateCallback(private val result: MethodChannel.Result): NavigationHelper.NavigationCallback {
            /**
             * Errors use the code "lst_flutter_plugin_map" with the helper's message, and success
             * replies null.
             */
            override fun onError(message: String?) {
                this.result.error("lst_flutter_plugin_map", message, null)
            }

            override fun onSuccess() {
                this.result.success(null)
            }

        }

        /**
         * 定位回调
         */
        private class LocateCallback(private val result: MethodChannel.Result): LocationService.LocationCallback {
            /**
             * The location JSON is sent as a map, and errors use the code
             * "lst_flutter_plugin_locate".
             */
            override fun onSuccess(location: JSONObject?) {
                this.result.success(location)
            }

            override fun onError(message: String?) {
                this.result.error("lst_flutter_plugin_locate", message, null)
            }
        }

        private class LocateDisposeCallback(private val locationService: LocationService): DestroyCallback {
            /**
             * Stops the location service started by geoLocate once its activity is destroyed.
             */
            override fun onDestroy() {
                locationService.stop()
            }

        }
    }

    /**
     * A handler returns true only after it has taken charge of result. When it returns false it
     * must leave result unanswered, so that the next handler or notImplemented can reply.
     */
    interface FallbackHandler {
        fun handle(call: MethodCall, result: MethodChannel.Result): Boolean
    }

    /**
     * Gives the handler the activity and registers it for both result types, the same steps as
     * onReattachedToActivityForConfigChanges; nothing happens if the engine attach has not created
     * the handler yet.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        methodHandler?.activity = binding.activity

        methodHandler?.let {
            binding.addActivityResultListener(it)
            binding.addRequestPermissionsResultListener(it)
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // A new handler is created and lifecycle callbacks are registered on each engine attach.
        val methodChannel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "lst_flutter_plugin")

        methodHandler = PluginMethodHandler()
        methodHandler?.registerLifecycleCallbacks(flutterPluginBinding.applicationContext as? Application)
        methodChannel.setMethodCallHandler(methodHandler)

       // An event channel holds one sink at a time, so a new onListen replaces the sink used by
       // both bus subscribers.
       EventChannel(flutterPluginBinding.flutterEngine.dartExecutor, "AddCartDataCenterNotification").setStreamHandler(object : EventChannel.StreamHandler {
                   override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                        eventSink = events
                   }

                   override fun onCancel(arguments: Any?) {
                       eventSink = null
                   }
               })

        // Bus subscriptions start here, and their payloads are dropped until Dart listens on the
        // event channel.
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // When subscriptions already exist, the call does nothing, so a repeated engine attach of
        // the same instance does not subscribe twice.
        if(!subscriptions.hasSubscriptions()) {
            subscribeOfferCountChange()
            subscribeCartTotalKindsChange()
        }

    }

    /**
     * On each CartKindChangedEvent, reads the current kind count from the cache, ignoring the
     * event's contents. It sends a JSON string: a count of 3 becomes
     * "{\"data\":{\"totalKinds\":3}}".
     */
    private fun subscribeCartTotalKindsChange() {
        subscriptions.add(
            EventBus2.getDefault(). subscribe3(CartKindChangedEvent::class.java, object: DefaultErrorSubscriber<CartKindChangedEvent>() {
                override fun onNext(event: CartKindChangedEvent?) {
                    super.onNext(event)
                    val offerCountCache = OfferCountCache.getInstance()
                    val cartKind = offerCountCache.getCartKind();

                    val data = JSONObject()
                    data["totalKinds"] = cartKind;

                    val jsonObject = JSONObject()
                    jsonObject["data"] = data;

                    eventSink?.success(jsonObject.toJSONString())
                }
            })
        )
    }

    override fun onDetachedFromActivity() {
        // With activity cleared, permission requests, the picker launch and toasts are skipped
        // until an activity is attached again.
        methodHandler?.activity = null
    }

    /**
     * Treated the same as a full detach; onReattachedToActivityForConfigChanges restores the
     * activity afterwards.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        methodHandler?.activity = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Ends both bus subscriptions, so no further cart events reach the sink.
        subscriptions.unsubscribe()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        methodHandler?.activity = binding.activity

        methodHandler?.let {
            binding.addActivityResultListener(it)
            binding.addRequestPermissionsResultListener(it)
        }
    }

    /**
     * On each CartActivityEvent, sends the cached offer counts as the string
     * {"data":{"offers":[...]}}, without totalKinds.
     */
    private fun subscribeOfferCountChange() {

        subscriptions.add(
                EventBus2.getDefault()
                        .subscribe3(CartActivityEvent::class.java, object : DefaultErrorSubscriber<CartActivityEvent>(){
                            override fun onNext(event: CartActivityEvent?) {

                                val offerCountCache = OfferCountCache.getInstance()
                                val offers = offerCountCache.getOfferCounts();

                                val data = JSONObject()
                                data["offers"] = JSON.parseArray(JSON.toJSONString(offers))

                                val jsonObject = JSONObject()
                                jsonObject["data"] = data;

                               eventSink?.success(jsonObject.toJSONString())
                            }
                        })
        )
    }

    /**
     * Raised when the network service returns no result; its message becomes the error code sent
     * to Dart.
     */
    class MtopError(msg: String?) : Exception(msg)

    /**
     * A HashMap used as the argument map of NetRequest. The constructor values are kept as
     * properties rather than map entries, and only putAll in the mtop branch adds entries.
     */
    class Api(
            val API_NAME: String = "",
            val VERSION: String = "",
            val NEED_ECODE: Boolean = false,
            val NEED_SESSION: Boolean = false
    ) : HashMap<String, Any?>()

}
