/*
 * Lets a holder set a page's refreshing and enabled flags and destroy it.
 */
package app.category.mvp;

public interface PageController {
    void setRefreshing(boolean isResresh, boolean enable);

    void destroy();
}
