package app.ui.binding

import com.alibaba.wireless.yoyo.UISrvProtocolEvent

/**
 * Posting this on the EventBus removes the wrapped event from the scene and persisted queues when
 * its interaction's action is of type "nested".
 */
internal class NestedEventHolder(val event: UISrvProtocolEvent)
