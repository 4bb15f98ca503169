/*
 * Matches an item event to a source by comparing the source string with the value stored under the
 * event-source key.
 */
package app.card.event

import app.card.EventKeys
import app.card.EventMatcher

class EventSourceMatcher : EventMatcher<ItemEvent> {

    override fun matches(event: ItemEvent, eventSource: String): Boolean {
        // A missing key yields null, which never equals the non-null source.
        return (eventSource == event.data[EventKeys.eventSourceKey])
    }
}
