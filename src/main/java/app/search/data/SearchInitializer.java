package app.search.data;

/**
 * Sets up the search page's shared state once per process when the new search page opens: the
 * search history (read by SearchModel) and the search tracker.
 */
public class SearchInitializer {

    public static SearchInitializer instance;
    public boolean initialized;

    public static SearchInitializer getInstance() {
        if (instance == null) {
            instance = new SearchInitializer();
        }
        return instance;
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        SearchModel.getInstance();
        SearchTracker.getInstance();
    }
}
