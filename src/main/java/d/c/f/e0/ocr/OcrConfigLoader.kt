/*
 * Reads the ocr_config string from OrangeConfig on every call and parses it into an OcrConfig; an
 * empty value or a parse failure yields a default OcrConfig, and a parse failure is also reported.
 */
package d.c.f.e0.ocr

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.ocr.model.OcrConfig
import com.taobao.orange.OrangeConfig

object OcrConfigLoader {

    fun loadOcrConfig(): OcrConfig {
        var config: OcrConfig? = null
        val ocrConfig = OrangeConfig.getInstance().getConfig("", "ocr_config", null)
        if (TextUtils.isEmpty(ocrConfig)) {
            return OcrConfig()
        }
        try {
            config = JSON.parseObject(ocrConfig, OcrConfig::class.java)
        } catch (e: Exception) {
            LicenseTracker.reportError("getConfigException", e)
        }
        return config ?: OcrConfig()
    }

}
