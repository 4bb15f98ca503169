/*
 * Bridges Flutter and native code. A method channel serves image upload, logging, tracking, remote
 * config, mtop requests and window UI calls, while an event channel streams scan text to Dart.
 * onAttachedToEngine must run first, because it sets the channels, context and scan manager that
 * the other callbacks read. onAttachedToActivity supplies the activity that the scanButton and
 * systemUi calls need. Upload and mtop requests answer their Result later, from nested callback
 * classes that each hold that Result.
 */
package app.scan.flutter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import anet.channel.util.StringUtils
import app.scan2.ScanManager
import app.scan2.Scanner
import app.tracking3.UtTracker
import app.photo.upload2.ImageUploader2
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.mtop.MtopUtils
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan.CameraScanReceiver
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan.IDataScanReceiver
import com.taobao.orange.OrangeConfig
import com.uploader.export.ITaskListener
import com.uploader.export.ITaskResult
import com.uploader.export.IUploaderTask
import com.uploader.export.TaskError
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class FlutterScanPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
    ActivityAware {

    /**
     * Set while Dart listens on rf_scan and cleared by onCancel. Scan text that arrives while it
     * is null is dropped by the safe call.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Both channels are created in onAttachedToEngine. Touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel

    private lateinit var context: Context
    /**
     * Assigned only in onAttachedToActivity. scanButton and systemUi read it unchecked, so they
     * throw if no activity has been attached.
     */
    private lateinit var activity: Activity

    /**
     * Owns the scanners added in onAttachedToEngine and stops them all when the engine detaches.
     */
    private lateinit var scannerManager: ScanManager

    /**
     * Needs context, so the engine must already be attached when Dart starts listening.
     */
    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        //通道注册扫描监听
        this.eventSink = eventSink
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The activity's window token is used so an open keyboard is hidden once an activity is attached.
        if (::activity.isInitialized) {
            inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }

    /**
     * Scanners keep running after this, but their results reach no one until Dart listens again.
     */
    override fun onCancel(arguments: Any?) {
        this.eventSink = null
    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // These channel names must match the ones the Dart side opens.
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "rf_plugin")
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "rf_scan")
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)

        //获取Context
        context = flutterPluginBinding.applicationContext

        // Every scanner added below reports through this one callback, which forwards the scanned
        // text to Dart as an event.
        scannerManager = ScanManager(object : Scanner.ScanCallback {
            override fun onResult(text: String) {
                eventSink?.success(text)
            }
        })

        //增加成套方案
        scannerManager.addScanner(context, IDataScanReceiver())
        scannerManager.addScanner(context, CameraScanReceiver())

    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Routes through onAttachedToActivity, so the field points at the recreated activity after a
     * configuration change.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    /**
     * The activity field is left as is; only onAttachedToActivity replaces it.
     */
    override fun onDetachedFromActivity() {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Unregisters both handlers and stops the manager's scanners with the application context.
     * eventSink is not cleared here.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        scannerManager.stopAll(context)
    }

    /**
     * Dispatches on the method name, and unknown names get notImplemented. imageUploader and mtop
     * answer later from their callbacks; the other branches answer before returning.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")

            "imageUploader" -> {
                // token and path are required. A missing one makes !! throw before any upload
                // starts.
                val token = call.argument<String>("token")!!
                val path = call.argument<String>("path")!!
                val bizCode = call.argument<String>("bizCode")
                val ossFolderPath = call.argument<String>("ossFolderPath")
                // Compression runs first. UploadCallback then uploads the small file and answers
                // Dart with its URL.
                ImageUploader2.compressForUpload(
                    context,
                    token,
                    path,
                    UploadCallback(token, bizCode, ossFolderPath, result)
                )
            }

            "Log" -> {
                val type = call.argument<String>("type")!!
                val content = call.argument<String>("content")!!
                // Log and UT calls answer result with null once handled.
                when (type) {
                    "d" -> {
                        //不做处理
                    }

                    "i" -> {
                    }

                    "e" -> {
                        //不做处理
                    }
                }
                result.success(null)
            }

            "UT" -> {
                // type and page are required. arg1, arg2 and args may be null and are passed
                // through unchanged.
                val eventType = call.argument<String>("type")!!
                val page = call.argument<String>("page")!!
                val arg1 = call.argument<String?>("arg1")
                val arg2 = call.argument<String?>("arg2")
                val args = call.argument<Map<String, String>?>("args")
                // Only the exact type "click" becomes a control event. Every other value goes
                // through sendEvent.
                if (eventType == "click") {
                    UtTracker.sendControlEvent(page, arg1, arg2, args)
                } else {
                    UtTracker.sendEvent(page, arg1, arg2, params = args)
                }
                result.success(null)
            }

            "getOrange" -> {
                val group = call.argument<String>("group")!!
                val key = call.argument<String>("key")!!
                // Answers null when the key has no value, because null is the default passed in.
                result.success(OrangeConfig.getInstance().getConfig(group, key, null))
            }

            "getCustomOrange" -> {
                val group = call.argument<String>("group")!!
                // Answers the group's custom config, or the null default when there is none.
                result.success(OrangeConfig.getInstance().getCustomConfig(group, null))
            }

            "mtop" -> {
                // Every mtop argument is optional and passed to MtopUtils.request as is, nulls
                // included. VERSION, NEED_ECODE, NEED_SESSION and POST are read with upper-case
                // keys.
                val api = call.argument<String?>("api")
                val version = call.argument<String?>("VERSION")
                val needEcode = call.argument<Boolean?>("NEED_ECODE")
                val needSession = call.argument<Boolean?>("NEED_SESSION")
                val post = call.argument<Boolean?>("POST")
                val param = call.argument<Map<String, Any>?>("param")
                val customHeaders = call.argument<Map<String, String>?>("headers")
                MtopUtils.request(
                    context,
                    api,
                    version,
                    needEcode,
                    needSession,
                    post,
                    param,
                    customHeaders,
                    MtopResultCallback(result)
                )
            }

            "scanButton" -> {
                val operation = call.argument<String>("operation")
                // Searches the whole decor view for a view tagged ScanButton. If none is found,
                // nothing changes but result is still answered.
                val showButton = activity.window.decorView.findViewWithTag<View?>("ScanButton")
                // Only "show" and "hide" act; any other operation, or none, leaves visibility
                // untouched.
                if (operation == "show") {
                    showButton?.visibility = View.VISIBLE
                } else if (operation == "hide") {
                    showButton?.visibility = View.GONE
                }
                result.success(null)
            }

            "systemUi" -> {
                val operation = call.argument<String?>("operation")
                if (operation == "hideNaviBar") {
                    val decorView: View = activity.window.decorView
                    // Immersive sticky mode hides the status and navigation bars and lays content
                    // out behind them. A swipe reveals the bars only briefly.
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
                } else if (operation == "showNaviBar") {
                    val decorView: View = activity.window.decorView
                    // Setting the flags to the visible value clears every earlier flag at once,
                    // which also brings back the status bar that hideNaviBar hid.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                }
                result.success(null)
            }

            else -> result.notImplemented()
        }

    }

    /**
     * Carries the upload parameters and the pending Result through the compress-then-upload
     * sequence. Flutter allows a Result to be answered only once.
     */
    class UploadCallback(
        val token: String,
        val bizCode: String?,
        val ossFolderPath: String?,
        val result: MethodChannel.Result
    ) : ImageUploader2.ImageUploadCallback {

        override fun onFail(message: String?) {
            // Every compression failure reports code 999 with a fixed message, whatever message
            // was passed in.
            result.error("999", "图片太大，无法上传", null)
        }

        /**
         * Deletes only when the path is non-blank and the file exists. The outcome of delete is
         * not checked.
         */
        private fun deleteLocalFile(path: String?) {
            if (StringUtils.isNotBlank(path)) {
                val file = File(path!!)
                if (file.exists()) {
                    file.delete()
                }
            }
        }

        /**
         * Only smallPath is uploaded. largePath is kept just so that file can be deleted when the
         * upload ends.
         */
        override fun onUploaded(smallPath: String?, largePath: String?) {
            ImageUploader2.uploadAsync2(token, smallPath, bizCode, ossFolderPath, object : ITaskListener {
                // Only onSuccess and onFailure answer result or remove files. The other listener
                // callbacks do nothing.
                override fun onCancel(iUploaderTask: IUploaderTask) {
                }

                override fun onSuccess(iUploaderTask: IUploaderTask, iTaskResult: ITaskResult) {
                    val fileUrl = iTaskResult.fileUrl
                    // A fastjson JSONObject serves as the map, so Dart receives a map whose single
                    // entry is url.
                    val map: MutableMap<String, Any?> = JSONObject()
                    map["url"] = fileUrl;
                    // Local files are removed after success and after failure.
                    result.success(map)
                    //回调结束删除本地文件
                    if (StringUtils.isNotBlank(smallPath)) {
                        val file = File(smallPath!!)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                    if (StringUtils.isNotBlank(largePath)) {
                        val file = File(largePath!!)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }

                override fun onFailure(iUploaderTask: IUploaderTask, taskError: TaskError) {
                    // Maps the uploader's code, info and subcode to the Flutter error's code,
                    // message and details, then removes both local files.
                    result.error(taskError.code, taskError.info, taskError.subcode)
                    deleteLocalFile(smallPath)
                    deleteLocalFile(largePath)
                }

                override fun onPause(iUploaderTask: IUploaderTask) {
                }

                override fun onWait(iUploaderTask: IUploaderTask) {

                }

                override fun onStart(iUploaderTask: IUploaderTask) {

                }

                override fun onProgress(iUploaderTask: IUploaderTask, i: Int) {
                }

                override fun onResume(iUploaderTask: IUploaderTask) {

                }
            })
        }

    }

    /**
     * Adapts the mtop callback to the channel Result. onSuccess's parameter shadows the stored
     * property, which is why that method uses this.result.
     */
    class MtopResultCallback(private val result: MethodChannel.Result) : MtopUtils.MtopCallback2 {
        override fun onSuccess(result: JSONObject?) {
            // Success is sent as a JSON string, or null when the body is null, so Dart must decode
            // it.
            this.result.success(result?.toJSONString())
        }

        override fun onError(errCode: String?, errMsg: String?, data: Any?) {
            // No parameter is named result here, so this is the stored channel Result.
            result.error(errCode, errMsg, data)
        }
    }

}
