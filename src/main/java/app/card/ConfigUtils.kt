/*
 * Reads the "name" and "url" entries of a card config as text, giving null when a key is absent.
 */
package app.card

import com.alibaba.fastjson.JSONObject

object ConfigUtils {

    @JvmStatic
    fun getName(config: JSONObject): String? {
        return config["name"]?.toString()
    }

    @JvmStatic
    fun getUrl(config: JSONObject): String? {

        return config["url"]?.toString()
    }
}
