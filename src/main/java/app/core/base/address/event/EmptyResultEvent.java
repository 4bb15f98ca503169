package app.core.base.address.event;

/**
 * Posted when a page's query comes back with nothing to show.
 */
public class EmptyResultEvent {
}
