/*
 * Describes a template by name, version and url, each nullable.
 */
package com.alibaba.wireless.lst.page.newcargo.dx.model

import androidx.annotation.Keep

@Keep
class DxTemplate {
    var name: String? = null
    var version: String? = null
    var url: String? = null
}
