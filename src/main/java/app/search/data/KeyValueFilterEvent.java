package app.search.data;

/**
 * Bus message of the search result list carrying one search parameter by name (such as the page
 * the list has reached) to whoever keeps the search's query.
 */
public class KeyValueFilterEvent {
    public final String key;
    public final Object value;

    public KeyValueFilterEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
