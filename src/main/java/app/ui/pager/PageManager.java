package app.ui.pager;

import android.view.View;

import java.util.List;

/**
 * Holds the pages of a pager (the list is shared with its owner, which may fill it later) and
 * which one is current; selecting a page starts it, deactivating stops the current one.
 */
public class PageManager {

    public List<PageItem> pages;

    public int currentPosition = -1;

    public PageItem activePage;

    public PageManager(List<PageItem> pages) {
        this.pages = pages;
    }

    public int getCount() {
        return pages.size();
    }

    public PageItem getItem(int position) {
        return pages.get(position);
    }

    public View getItemViewAt(int position) {
        return getItem(position).createView();
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /** Stops the page that was last started, whatever position was set since. */
    public void deactivateCurrent() {
        if (activePage != null && activePage.active) {
            activePage.onStop();
        }
        activePage = null;
    }

    public void selectPage(int position) {
        if (position < 0 || position >= pages.size()) {
            return;
        }
        currentPosition = position;
        PageItem page = pages.get(position);
        if (!page.active) {
            page.onStart();
        }
        activePage = page;
    }
}
