/*
 * Holds an optional js string and an optional DxTemplate.
 */
package com.alibaba.wireless.lst.page.newcargo.dx.model

import androidx.annotation.Keep

@Keep
class DxConfig {
    var js: String? = null

    var template: DxTemplate? = null
}
