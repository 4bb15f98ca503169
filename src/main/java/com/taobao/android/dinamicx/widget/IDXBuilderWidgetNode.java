package com.taobao.android.dinamicx.widget;

/**
 * Makes a new widget node of one kind; registered with the engine under the kind's id.
 */
public interface IDXBuilderWidgetNode {

    DXWidgetNode build(Object userContext);
}
