package trade.sku.dx.model;

import java.util.Collection;

/**
 * Carries a collection of values as an event-bus payload.
 */
public class ValuesHolder {

    public Collection<Object> values;

    public ValuesHolder(Collection<Object> values) {
        this.values = values;
    }
}
