// Stand-in for the GCanvas Weex plugin (com.alibaba.weex.plugin.gcanvas): the "gcanvas" module class;
// there is no canvas renderer here.
package com.alibaba.weex.plugin.gcanvas;

import com.taobao.weex.common.WXModule;

public class GCanvasLightningModule extends WXModule {
}
