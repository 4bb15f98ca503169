package com.alibaba.wireless.yoyo.ui.view

import d.c.f.b1.g.view.ViewFactory

/**
 * yoyo在视图中的配置类
 */
class YYNestedViewConfig (val conf: Map<String, Any>?) : ViewFactory.ActionConfig {

}
