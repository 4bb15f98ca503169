package com.taobao.message.container.ui.component.dynamic;

import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;

/**
 * An element that page config describes: what it shows, what a tap does and how it looks.
 */
public class DynamicViewVO {
    public Attr attr;
    public Action action;
    public Style style;
}
