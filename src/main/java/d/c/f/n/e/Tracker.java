package d.c.f.n.e;

import java.util.Map;

/**
 * Receives the permission manager's tracking events.
 */
public interface Tracker {

    void track(String page, int eventId, String name, Map<String, String> params);
}
