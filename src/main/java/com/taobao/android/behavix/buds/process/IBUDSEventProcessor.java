/*
 * Contract for one stage of event processing: a name plus hooks that each take an IBUDSEvent and
 * return one.
 */
package com.taobao.android.behavix.buds.process;

import com.taobao.android.behavix.buds.event.IBUDSEvent;

public interface IBUDSEventProcessor {

    String getName();

    IBUDSEvent preProcessEvent(IBUDSEvent event);

    boolean skipProcess(IBUDSEvent event);

    IBUDSEvent processEvent(IBUDSEvent event);

    IBUDSEvent postProcessEvent(IBUDSEvent event);
}
