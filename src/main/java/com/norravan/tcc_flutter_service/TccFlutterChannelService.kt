/*
 * Forwards Android broadcasts to Flutter through a MethodChannel. onReceive looks up the intent
 * action in android2flutter and falls back to the raw action when there is no entry. It copies the
 * non-null extras into a map and invokes "notification" with the name and that info. Nothing is
 * sent while channel is null.
 */
package com.norravan.tcc_flutter_service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.flutter.channel.Reporter
import io.flutter.plugin.common.MethodChannel

class TccFlutterChannelService : BroadcastReceiver() {
    companion object {
        @JvmField
        val INSTANCE = TccFlutterChannelService()

        fun getInstance(): TccFlutterChannelService {
            return INSTANCE
        }


    }

    private var android2flutter:Map<String,String> =  mapOf()
    internal var flutter2android:Map<String,String> =  mapOf()

    internal var channel:MethodChannel? = null
    internal val bridges:MutableMap<String,Reporter> =  mutableMapOf()

    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent == null){
            return
        }
        // An intent without an action sends nothing.
        intent.action?.apply {
            val func = android2flutter[this]
            val info = intent.extras
            val infoMap = mutableMapOf<String,Any>()
            info?.keySet()?.forEach { key ->
                info?.get(key)?.run {infoMap[key] = this }
            }
            func?.apply{
                channel?.invokeMethod("notification",  mapOf<String,Any>("name" to func,"info" to infoMap) )
            } ?:  channel?.invokeMethod("notification",  mapOf<String,Any>("name" to this,"info" to infoMap) )
        }

    }
}
