/*
 * Holds a mutable key-value map used as the payload of event-bus posts.
 */
package d.c.f.e0.refund;

import java.util.HashMap;
import java.util.Map;

public class EventParams {

	public Map<String,Object> params = new HashMap<>();

	/**
	 * Returns this, so calls can be chained, as in new EventParams().put(k, v).
	 */
	public EventParams put(String key,Object value) {
		this.params.put(key, value);
		return this;
	}
}
