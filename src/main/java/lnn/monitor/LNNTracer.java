package lnn.monitor;

import java.util.Map;

/**
 * Receives the LNN monitor events: a domain, an event name and its data.
 */
public interface LNNTracer {

    void traceDomain(String eventDomain, String eventName, Map<String, String> lnnData);
}
