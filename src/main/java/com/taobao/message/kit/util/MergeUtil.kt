/*
 * Recursively merges one fastjson object into another in place.
 */
package com.taobao.message.kit.util

import android.util.Log
import com.alibaba.fastjson.JSONObject

object MergeUtil {
	fun mergeJSONObject(data1: JSONObject, data2: JSONObject) {
		try {// json2会合并进入json1
			for (key in data2.keys) {
				var value_1 = data1[key]
				var value_2 = data2[key]
				if (value_1 is JSONObject && value_2 is JSONObject) {
					mergeJSONObject(value_1, value_2)
				} else {
					// A value already in data1 wins unless both sides are objects, so
					// {a:1,b:{x:1}} merged with {a:2,b:{y:2}} gives {a:1,b:{x:1,y:2}}.
					if (data1[key] == null) {
						data1[key] = value_2
					}
				}
			}
		} catch (e : Throwable) {
			MessageLog.e("merge", Log.getStackTraceString(e))
			if(Env.isDebug()){
				throw e
			}
		}
	}
}
