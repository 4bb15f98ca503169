/*
 * Holds mutable width bounds for preview and picture sizes, defaulting to -1 through
 * Int.MAX_VALUE, plus a threshold.
 */
package com.alibaba.wireless.lst.ocr.model

data class OcrConfig(
        var minPreviewWidth: Int = -1,
        var maxPreviewWidth: Int = Int.MAX_VALUE,
        var minPictureWidth: Int = -1,
        var maxPictureWidth: Int = Int.MAX_VALUE,
        var licenseModelThreshold: Int = 3
)
