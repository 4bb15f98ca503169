/*
 * Marker event type with no fields; the class alone identifies it.
 */
package order.events;

public class EmptyEvent {
}
