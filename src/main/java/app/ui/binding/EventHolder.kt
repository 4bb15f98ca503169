/*
 * An EventHolder received on the EventBus makes EventQueue drop the wrapped event from both its
 * stores.
 */
package app.ui.binding

import com.alibaba.wireless.yoyo.UISrvProtocolEvent

internal class EventHolder(val event: UISrvProtocolEvent)
