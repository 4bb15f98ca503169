package app.ui.pager;

import android.content.Context;
import android.view.View;

/**
 * One page of a pager: it builds its own view and gets onStart when it becomes the selected page
 * and onStop when another page is selected.
 */
public abstract class PageItem<T> {

    public Context context;

    public boolean active;

    public PageItem(Context context) {
        this.context = context;
    }

    /** Called each time the pager needs the page's view; the page keeps and returns one view. */
    public abstract View createView();

    public abstract String getName();

    public CharSequence getTitle() {
        return getName();
    }

    public void onStart() {
        active = true;
    }

    public void onStop() {
        active = false;
    }
}
