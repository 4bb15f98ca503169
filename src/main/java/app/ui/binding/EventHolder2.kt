/*
 * Wraps an event so InteractionBinder can post it on EventBus2 after showing its interaction.
 */
package app.ui.binding

import com.alibaba.wireless.yoyo.UISrvProtocolEvent

class EventHolder2(val event: UISrvProtocolEvent)
