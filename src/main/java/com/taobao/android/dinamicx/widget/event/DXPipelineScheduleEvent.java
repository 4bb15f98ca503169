package com.taobao.android.dinamicx.widget.event;

/**
 * Asks the engine to render the sender's tree again with its current data.
 */
public class DXPipelineScheduleEvent extends DXControlEvent {
}
