/*
 * Registers OcrHandler with the WindVane JS bridge under the name OCR, so bridge calls naming OCR
 * reach that class.
 */
@file:JvmName("OcrPluginRegistrar")

package d.c.f.e0.ocr

import android.taobao.windvane.jsbridge.WVPluginManager
import com.alibaba.wireless.lst.ocr.js.OcrHandler

/**
 * 注册 OCR 插件到 WVPluginManager。
 */
fun registerOcrPlugin() {
    WVPluginManager.registerPlugin("OCR", OcrHandler::class.java)
}
