/*
 * A key and value pair announcing an order change. post sends it on the event bus instance
 * obtained for the given context, keyed by this class.
 */
package order.events;

import android.content.Context;

import app.event2.EventBus2;

public class OrderUpdateEvent {
    public String key;
    public String value;

    public OrderUpdateEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static void post(Context context, String key, String value) {
        EventBus2.getInstance(context).post(OrderUpdateEvent.class, new OrderUpdateEvent(key, value));
    }
}
