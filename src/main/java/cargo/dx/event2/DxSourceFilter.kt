/*
 * Accepts an event only when eventSource equals the event-source value in its root view's data; a
 * missing root view or missing data never matches.
 */
package cargo.dx.event2

import app.card.EventKeys
import app.card.EventMatcher
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent

class DxSourceFilter: EventMatcher<CargoDxEvent> {
    override fun matches(event: CargoDxEvent, eventSource: String): Boolean {
        return eventSource == event.runtimeContext.rootView?.data?.get(EventKeys.eventSourceKey)
    }
}
