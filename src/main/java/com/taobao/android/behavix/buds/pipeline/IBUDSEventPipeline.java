/*
 * Contract for adding processors to an event chain and for running either a built event or a raw
 * source object through it.
 */
package com.taobao.android.behavix.buds.pipeline;

import com.taobao.android.behavix.buds.event.IBUDSEvent;
import com.taobao.android.behavix.buds.process.IBUDSEventProcessor;

public interface IBUDSEventPipeline {


    void registerProcessor(IBUDSEventProcessor processor);

    IBUDSEvent processEvent(IBUDSEvent event);

    IBUDSEvent processEvent(Object event, BUDSEventOption option);
}
