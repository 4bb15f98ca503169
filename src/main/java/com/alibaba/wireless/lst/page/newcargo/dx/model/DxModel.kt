/*
 * Wraps a named DxConfig, turning its template into a single-component TemplateModel and reporting
 * whether a non-empty js string is present.
 */
package com.alibaba.wireless.lst.page.newcargo.dx.model

import android.text.TextUtils

import androidx.annotation.Keep

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel

@Keep
class DxModel {
    var name: String? = null
    var config: DxConfig? = null
    fun getJs(): String? {
        return config?.js
    }

    /**
     * Builds a new TemplateModel on every call with one component named "dinamicComponent"; the
     * template is converted with JSON.toJSON and put under "template" only when present, so a null
     * config or template gives an empty config map.
     */
    fun getTemplateModel(): TemplateModel {
        val template = config?.template
        return TemplateModel().apply {
            components = mutableListOf<ComponentModel>().also { cs ->
                cs.add(ComponentModel().apply {
                    name = "dinamicComponent"
                    config = hashMapOf<String, Any>().apply {
                        template?.let {
                            put("template", JSON.toJSON(template))
                        }
                    }
                })
            }
        }
    }

    /**
     * A null config, a null js or an empty js all give false.
     */
    fun isTiny(): Boolean {
        val js = config?.js
        return !TextUtils.isEmpty(js)
    }
}
