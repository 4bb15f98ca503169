/*
 * Registers a method channel named "tcc_flutter_service" when a Flutter engine attaches, and sends
 * each incoming call to a handler chosen by its method name. Every handler first checks the
 * argument map for the entries it needs, with their types, and replies with an "invalid" error if
 * any is missing. It then works against an app service: a shared-preferences cache, configuration,
 * image upload, Mtop requests, local broadcasts, page tracking, or bridges registered on
 * TccFlutterChannelService. Most replies are sent at once; image upload and Mtop reply later
 * through small callback classes that hold the Result. The channel and application context are
 * lateinit and set only in onAttachedToEngine, so no handler can run before the engine attaches.
 */
package app.flutter.channel

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.annotation.NonNull
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.norravan.tcc_flutter_service.TccFlutterChannelService

import app.upload.service.ImageUploadClient
import app.services.ServiceManager
import app.services.config.ConfigService
import app.services.mtop.MtopService
import app.tracking2.PageTracker

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.Serializable
import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FlutterServicePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Created on attach; its call handler is cleared on detach.
     */
    lateinit var channel: MethodChannel
    /**
     * Application context used by the preferences cache, Mtop requests and local broadcasts.
     */
    lateinit var appContext: Context

    /**
     * Looks the bridge up by name and hands it the params with a BridgeReplier, so the bridge
     * sends the reply itself. An exception thrown synchronously by report becomes a success reply
     * with errorCode "-1", so Dart sees the failure in the payload rather than as a platform
     * error.
     */
    fun handleBridge(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val methodName = arguments["name"]
        val methodParams = arguments["params"]
        if (methodName !is String || methodParams !is Map<*, *>) {
            result.error("invalid", "absence of name or params", null)
            return
        }
        val bridge = TccFlutterChannelService.INSTANCE.bridges[methodName]
        if (bridge == null) {
            result.error("invalid", "bridge not found", null)
            return
        }
        try {
            // Map keys are not checked here; the cast only satisfies the bridge's signature.
            bridge.report(methodParams as Map<String, Any>, BridgeReplier(result))
        } catch (e: Throwable) {
            // A null exception message is sent as an empty string.
            result.success(mapOf("errorCode" to "-1", "errorMessage" to (e.message ?: "")))
        }
    }

    /**
     * Key-value store in the private preferences file "mmc-service-cache". Each value is wrapped
     * as {"data": value} and stored as a JSON string, so numbers, strings, lists and maps
     * round-trip. For example, save "k" with 3 stores {"data":3}, and value "k" then returns 3.
     */
    fun handleCache(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val func = arguments["func"]
        val key = arguments["key"]
        if (func !is String || key !is String) {
            result.error("invalid", "absence of func or key", null)
            return
        }
        val shared: SharedPreferences = appContext.getSharedPreferences("mmc-service-cache", Context.MODE_PRIVATE)
        val value = arguments["value"]
        when (func) {
            "value" -> {
                // An absent key replies null instead of parsing a missing string.
                if (!shared.contains(key)) {
                    result.success(null)
                } else {
                    // Parses the stored JSON back into an object; only its "data" entry is
                    // returned.
                    val data = JSON.parseObject(shared.getString(key, null))
                    result.success(data["data"])
                }
            }
            "save" -> {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a following "value" call already sees the new entry.
                shared.edit().putString(key, JSONObject(mapOf("data" to value)).toJSONString()).apply()
                result.success(true)
            }
            "delete" -> {
                // Replies true even when the key was not present.
                shared.edit().remove(key).apply()
                result.success(true)
            }
            "exists" -> {
                result.success(shared.contains(key))
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * A missing or non-Boolean "custom" counts as false. Custom lookups need only the group;
     * otherwise the key is required. Both lookups pass "" as the default.
     */
    fun handleConfiguration(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val groupName = arguments["group"]
        val key = arguments["key"]
        val custom = arguments["custom"] as? Boolean ?: false
        if (groupName !is String || (!custom && key !is String)) {
            result.error("invalid", "absence of group or key", null)
            return
        }
        val value = if (custom) {
            ServiceManager.getInstance().getService(ConfigService::class.java).getCustomConfig(groupName, "")
        } else {
            ServiceManager.getInstance().getService(ConfigService::class.java)
                .getConfig(groupName, key as String, "")
        }
        result.success(value)
    }

    /**
     * Only "upload" is supported, and it replies asynchronously, after this method has returned.
     */
    fun handleImage(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val func = arguments["func"]
        if (func !is String) {
            result.error("invalid", "absence of func", null)
            return
        }
        when (func) {
            "upload" -> {
                val path = arguments["path"]
                if (path !is String) {
                    result.error("invalid", "absence of path", null)
                    return
                }
                // The extension is whatever follows the last dot, so "/a/pic.jpg" gives "jpg" and
                // a path with no dot gives "". The upload runs on the IO scheduler and fails after
                // 30 seconds. The reply is delivered on the main thread, where Flutter results
                // must be answered.
                ImageUploadClient.uploadFileUrl(path, path.substringAfterLast('.', ""), "lst_fangxiao")
                    .timeout(30, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ImageUploadSuccess(result), ImageUploadError(result))
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Accepts only the levels info, debug, warn and error; any other level replies notImplemented.
     */
    fun handleLog(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val func = arguments["func"]
        val message = arguments["message"]
        if (func !is String || message !is String) {
            result.error("invalid", "absence of func or message", null)
            return
        }
        // Known log levels are acknowledged; nothing is written.
        val handled = when (func) {
            "info" -> true
            "debug" -> true
            "warn" -> true
            "error" -> true
            else -> false
        }

        if (handled) {
            result.success("success")
        } else {
            result.notImplemented()
        }
    }

    /**
     * All four arguments are required with exact types, and usePost must be a Boolean, not a
     * string.
     */
    fun handleMtop(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val api = arguments["api"]
        val version = arguments["version"]
        val usePost = arguments["usePost"]
        val params = arguments["params"]
        if (api !is String || version !is String || usePost !is Boolean || params !is Map<*, *>) {
            result.error("invalid", "absence of arguments", null)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val requestParams = JSONObject(params as Map<String, Any>)
        // VERSION and USE_POST are added to the request parameters after the caller's params, so
        // they replace any params entries with the same names.
        requestParams["VERSION"] = version
        requestParams["USE_POST"] = usePost
        val callback = MtopResultCallback(result)
        // The reply comes later, when MtopService calls back into MtopResultCallback.
        ServiceManager.getInstance().getService(MtopService::class.java).request(api, requestParams, callback, appContext)
    }

    /**
     * Sends info as a local broadcast. The action is the Android name mapped from name through
     * flutter2android, or name itself when no mapping exists.
     */
    fun handleNotification(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val name = arguments["name"] as? String
        val info = arguments["info"] as? Map<*, *>
        if (name == null || info == null) {
            result.error("invalid", "absence of name or info", null)
            return
        }
        val intent = Intent()
        intent.action = TccFlutterChannelService.INSTANCE.flutter2android[name] ?: name
        // Only Serializable values, such as strings, numbers and booleans, become extras; any
        // other value is silently dropped.
        info.forEach { (key, value) ->
            if (value is Serializable) {
                intent.putExtra(key as String, value)
            }
        }
        // Only receivers registered with LocalBroadcastManager in this process receive the
        // broadcast.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        result.success("success")
    }

    /**
     * info is optional and may be null. expose, click and swipe build a hit, and swipe is recorded
     * as a click. enterScene opens a page named after scene and marks it visible. leaveScene marks
     * the current page, if there is one, as gone.
     */
    fun handleTrack(@NonNull arguments: Map<*, *>, @NonNull result: MethodChannel.Result) {
        val event = arguments["event"]
        val type = arguments["type"]
        val name = arguments["name"]
        val scene = arguments["scene"]
        val info = arguments["info"] as? Map<*, *>
        if (event !is String || type !is String || name !is String || scene !is String) {
            result.error("invalid", "absence of arguments", null)
            return
        }
        var hitBuilder: PageTracker.HitBuilder? = null

        when (event) {
            "expose" -> {
                hitBuilder = PageTracker.newExposeHit(scene)
            }
            "click" -> {
                hitBuilder = PageTracker.newClickHit(scene)
            }
            "swipe" -> {
                hitBuilder = PageTracker.newClickHit(scene)
            }
            "enterScene" -> {
                val sceneInfo = PageTracker.enterPage("")
                sceneInfo.setPageName(scene)
                // A null info adds no properties.
                sceneInfo.putAllProperties(info as Map<String, String>?)
                sceneInfo.pageAppear()
            }
            "leaveScene" -> {
                PageTracker.findCurrentPage()?.pageDisappear()
            }
            "custom" -> {
                PageTracker.newCustomHit(scene)
            }
            "startCustom" -> {
                PageTracker.newCustomHit(scene)
            }
            "finishCustom" -> {
                PageTracker.newCustomHit(scene)
            }
        }
        // Only the expose, click and swipe branches assign hitBuilder, so only those events send a
        // hit with name as the control name.
        if (hitBuilder != null) {
            hitBuilder.setControlName(name)
            hitBuilder?.putAllProperties(info as Map<String, String>?)
            hitBuilder?.send2()
        }
        // Any event value gets "success" once the four strings are present, whether or not a hit
        // was sent.
        result.success("success")
    }

    /**
     * Also publishes the channel on the shared TccFlutterChannelService instance.
     */
    override fun onAttachedToEngine(
        @NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tcc_flutter_service")
        channel.setMethodCallHandler(this)
        appContext = flutterPluginBinding.applicationContext
        TccFlutterChannelService.INSTANCE.channel = channel
    }

    /**
     * Clears the handler so that no further calls reach this instance, and removes the shared
     * channel reference.
     */
    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        TccFlutterChannelService.INSTANCE.channel = null
    }

    /**
     * Every method needs a map of arguments, and anything else, including null, is rejected before
     * dispatch. An unknown method name replies notImplemented.
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
        val arguments = call.arguments
        if (arguments !is Map<*, *>) {
            result.error("invalid", "can not parse arguments", null)
            return
        }
        when (call.method) {
            "mtop" -> {
                handleMtop(arguments, result)
            }
            "log" -> {
                handleLog(arguments, result)
            }
            "bridge" -> {
                handleBridge(arguments, result)
            }
            "cache" -> {
                handleCache(arguments, result)
            }
            "configuration" -> {
                handleConfiguration(arguments, result)
            }
            "image" -> {
                handleImage(arguments, result)
            }
            "notification" -> {
                handleNotification(arguments, result)
            }
            "track" -> {
                handleTrack(arguments, result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
