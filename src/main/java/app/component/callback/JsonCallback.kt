/*
 * Contract for receiving a JSON object result, which may be null.
 */
package app.component.callback

import com.alibaba.fastjson.JSONObject

interface JsonCallback {
   fun onResult(json: JSONObject?)
}
