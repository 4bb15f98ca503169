package com.taobao.android.dinamicx.widget.event;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * An event to the engine itself (not to a template handler), sent by a widget.
 */
public class DXControlEvent {

    public DXWidgetNode sender;
}
