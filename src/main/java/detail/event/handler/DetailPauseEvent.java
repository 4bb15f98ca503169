/*
 * Empty type with no fields or methods, usable as an event marker.
 */
package detail.event.handler;

public class DetailPauseEvent {
}
