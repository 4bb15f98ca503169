/*
 * Holds a page's DxModel list, which is null until assigned.
 */
package com.alibaba.wireless.lst.page.newcargo.dx.model

class DxPageConfig {
    var components: MutableList<DxModel>? = null
}
