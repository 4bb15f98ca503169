package app.search.data;

import android.view.View;

/**
 * One scene of the search page (prompt or result): the page stacks scenes, shows one view at a
 * time and tells each scene when it is shown or hidden.
 */
public interface Scene2 {
    View getView();

    void onShow();

    void onHide();

    /** True when the scene used the back press itself. */
    boolean onBackPressed();
}
