package app.nav.router.target;

/**
 * The search page (/search.html?keywords=...) opens the search page that declares it.
 */
public class SearchNavTarget extends PageNavTarget {
    public SearchNavTarget() {
        super(".*", "^/search\\.html$");
    }
}
