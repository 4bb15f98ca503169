/*
 * Empty marker type with no data, posted on the event bus by ConsultantEventHandler.
 */
package detail.event.handler;

public class ConsultantEvent {
}
