package search.filter;

/**
 * Bus message between the filter panel and its listeners.
 */
public class FilterEvent {
    // 1 asks the filter panel to close; 2 is posted once the panel has been dismissed.
    public int type = 1;

    public FilterEvent(int type) {
        this.type = type;
    }
}
