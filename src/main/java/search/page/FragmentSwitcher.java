/*
 * Switches a single container between two search pages, index 0 (prompt) and index 1 (result),
 * keeping one fragment per page. Fragments are cached in pages and are also looked up by the tag
 * "LST_SEARCH_PAGE:<n>", so fragments the FragmentManager already holds, such as those restored
 * after recreation, are reused rather than duplicated. showPage hides every other visible tagged
 * page, shows or adds the requested one, and records the change on the back stack.
 */
package search.page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.newSearch.SearchPromptFragment;
import com.alibaba.wireless.lst.page.search.newSearch.SearchResultFragment;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;

public class FragmentSwitcher {
    public final FragmentManager fragmentManager;
    public int pageCount = 2;
    /**
     * Sized by pageCount; getPage returns null for any index other than 0 or 1, so showPage
     * ignores those.
     */
    public Fragment[] pages = new Fragment[pageCount];
    public int currentPage = -1;

    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment getPage(int page) {
        switch (page) {
            case 0:
                return getOrCreatePage(page, SearchPromptFragment.class);
            case 1:
                return getOrCreatePage(page, SearchResultFragment.class);
            default:
                return null;
        }
    }

    /**
     * Checks the cache, then the manager by tag, then creates the fragment by reflection, which
     * needs a public no-arg constructor. If creation fails, it returns null and leaves the slot
     * empty, so a later call tries again.
     */
    public final Fragment getOrCreatePage(int page, Class<? extends Fragment> klass) {
        Fragment fragment = pages[page];

        if (fragment == null) {
            fragment = fragmentManager.findFragmentByTag(getPageTag(page));
            pages[page] = fragment;
        }
        if (fragment == null) {
            try {
                fragment = klass.newInstance();
            } catch (Exception e) {
                return null;
            }

            pages[page] = fragment;
        }

        return fragment;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void showPage(int page) {
        // currentPage starts at -1, so the first call always goes ahead; asking again for the page
        // already shown does nothing.
        if (currentPage == page) {
            return;
        }

        Fragment fragment = getPage(page);
        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pageCount; i++) {
            Fragment f = fragmentManager.findFragmentByTag(getPageTag(i));
            if (page != i && f != null && !f.isHidden()) {
                transaction.hide(f);
                // Reports the pause to the lifecycle monitor for each page hidden here, because
                // hiding does not pause a fragment.
                LifecycleDispatcher.get().onFragmentPaused(f);
            }
        }

        // An added fragment that the manager still knows is only shown. Otherwise it is added with
        // its tag, so later findFragmentByTag lookups find it.
        if (fragment.isAdded() && (fragmentManager.findFragmentByTag(getPageTag(page)) != null
                || fragment.getFragmentManager() != null)) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.search_root_container, fragment, getPageTag(page)).show(fragment);
        }
        // The back-stack entry is named after the page tag, so pressing back reverses this
        // hide/show transaction.
        transaction.addToBackStack(getPageTag(page));
        transaction.commitAllowingStateLoss();

        // Set right away even though the commit runs asynchronously, so an immediate repeat call
        // is still treated as a no-op.
        currentPage = page;
    }

    public final String getPageTag(int page) {
        return "LST_SEARCH_PAGE:" + page;
    }
}
