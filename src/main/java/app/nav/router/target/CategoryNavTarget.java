package app.nav.router.target;

/**
 * The category tab's page (/page/offerList.html) opens the category tab.
 */
public class CategoryNavTarget extends TabNavTarget {
    public CategoryNavTarget() {
        super("category", "/page/offerList.html");
    }
}
