package app.dx.reminder.model;

import java.util.HashMap;

/**
 * General carrier; value may be an Integer or a String depending on which constructor built it, so
 * readers must check its type. The type argument names what a sender puts in (the search filters
 * send their request parameters as ValueHolder<Map<String, String>>).
 */
public class ValueHolder<T> {
    public HashMap<String, String> params;
    public String title;
    public Object value;

    public ValueHolder() {
    }

    public ValueHolder(HashMap<String, String> params) {
        this.params = params;
    }

    public ValueHolder(String title, int value) {
        this.title = title;
        this.value = Integer.valueOf(value);
    }

    public ValueHolder(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
