/*
 * Holds freight values and offers constructors for different subsets of them. Fields that the
 * chosen constructor does not set keep Java's defaults. For example, new FreightParams(5L, 2,
 * true) leaves title and items null and enabled false. Only the first constructor sets enabled,
 * and only the last one sets timestamp.
 */
package cargo.dx.model;

import java.util.List;

public class FreightParams {
    public String title;
    public long timestamp;
    public List<String> items;
    public int count;
    public boolean free;
    public boolean enabled;

    public FreightParams(List<String> items, int count, boolean free, boolean enabled) {
        this.items = items;
        this.count = count;
        this.free = free;
        this.enabled = enabled;
    }

    public FreightParams(String title, List<String> items, int count, boolean free) {
        this.title = title;
        this.items = items;
        this.count = count;
        this.free = free;
    }

    public FreightParams(String title, int count, boolean free) {
        this(title, null, count, free);
    }

    public FreightParams(List<String> items, int count, boolean free) {
        this(null, items, count, free);
    }

    public FreightParams(long timestamp, int count, boolean free) {
        this.timestamp = timestamp;
        this.count = count;
        this.free = free;
    }
}
