/*
 * Keeps the five bottom-tab pages of the home screen in one container, creating each page's
 * fragment lazily and switching tabs by hiding and showing fragments rather than replacing them.
 * fragmentForIndex picks the class for a tab: HomepageManager's home type decides tab 0 and an
 * online switch decides tab 3. getOrCreateFragment then resolves that tab from the fragments
 * array, then from the FragmentManager by the tag "LST_HOME_PAGE:i", and only then by reflection.
 * showPage hides every other visible tab, adds or shows the chosen one and records currentIndex,
 * while reloadHome rebuilds or drops the home tab; both rely on the shared fragments array and
 * currentIndex.
 */
package app.home.fragments;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.category.CategoryMainFragment;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lst.page.profile.newprofile.NewProfilePage;
import com.alibaba.wireless.lstretailer.frag.HomeFragment;
import com.alibaba.wireless.lstretailer.main.homepage.TinyHomeFragment;
import com.alibaba.wireless.message.MessageFragment;
import com.alibaba.wireless.garsavex.ProfileFragment;
import com.taobao.apm.monitor.Log;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;

import cargo.page.CargoPageHelper;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.tracking2.PageTracker;
import app.tab.homepage.HomepageManager;

//首页fragments管理器
public class HomeFragmentManager {
    /**
     * Every transaction goes through this manager, and the tags from fragmentTag let fragments it
     * already holds be found again while their array slot is still empty.
     */
    public final FragmentManager fragmentManager;
    public int pageCount = 5;
    /**
     * One cached fragment per tab, sized from pageCount when the object is built, so only indices
     * 0 to 4 fit; getOrCreateFragment with any other index throws.
     */
    public Fragment[] fragments = new Fragment[pageCount];
    /**
     * -1 means no tab has been shown yet, so the first showPage call goes through even for index
     * 0.
     */
    public int currentIndex = -1;
    /**
     * Indices outside 0 to 4 give null, and showPage treats that as nothing to do.
     */
    public Fragment fragmentForIndex(int index) {
        switch (index) {
            case 0: {
                return resolveFragment(0);//首页
            }
            case 1: {//分类
                return getFragment(index, CategoryMainFragment.class);
            }
            case 2: {//货架
                return getFragment(index, CargoPageHelper.getCargoPageClass());
            }
            case 3: {//我的
                // An empty switch value keeps ProfileFragment and any non-empty value selects
                // NewProfilePage. Once slot 3 is filled, the class argument is ignored, so
                // changing the switch only matters while the slot is still empty.
                if (TextUtils.isEmpty(OnlineSwitch.get("prifile_fragment_switch_v3").getKey())) {
                    return getFragment(index, ProfileFragment.class);
                } else {
                    return getFragment(index, NewProfilePage.class);
                }
            }
            case 4: {//消息
                return getFragment(index, MessageFragment.class);
            }
            default: {
                return null;
            }
        }

    }

    public final Fragment getFragment(int index, Class<? extends Fragment> clazz) {
        return getOrCreateFragment(index, clazz, true);
    }


    public HomeFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
    //通过下标显示fragment
    public void showPage(int index) {
        // Selecting the tab that is already shown commits no transaction.
        if (currentIndex == index) {
            return;
        }
        Fragment fragment = fragmentForIndex(index);
        if(null==fragment){
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (int i = 0; i < pageCount; ++i) {
            // Falls back to the tag lookup so that a fragment the manager holds but the array has
            // not cached yet is also hidden.
            Fragment f = fragments[i] != null ? fragments[i] : fragmentManager.findFragmentByTag(fragmentTag(i));
            if (index != i && f != null && !f.isHidden()) {
                transaction.hide(f);
                // hide() does not pause a fragment's lifecycle, so the pause is reported to the
                // dispatcher here.
                LifecycleDispatcher.get().onFragmentPaused(f);
            }
        }

        Fragment inSMFragment = fragmentManager.findFragmentByTag(fragmentTag(index));
        // Adds only when no fragment carries this tag and the instance is attached to no manager;
        // otherwise it is shown, because adding an already-added fragment throws.
        if (inSMFragment == null && fragment.getFragmentManager() == null) {
            transaction.add(R.id.mainview_container, fragment, fragmentTag(index));
        } else {
            transaction.show(fragment);
        }
        // The shown page takes Back first (a page's own back stack, such as a message group's messages).
        transaction.setPrimaryNavigationFragment(fragment);
        // commitAllowingStateLoss lets the switch happen even after the activity has saved its
        // state, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
        // Set only after the commit, so the early returns above leave the previous index in place.
        currentIndex = index;

    }
    //指定下标的fragment标签
    public final String fragmentTag(int index) {
        // For example, index 3 gives "LST_HOME_PAGE:3".
        return "LST_HOME_PAGE:" + index;
    }

    public final Fragment resolveFragment(int index) {
        // For "forcenative" or "native" the stored type decides, and getFragmentByType gives
        // TinyHomeFragment only when that stored value equals "native"; any other value, including
        // null, gives HomeFragment.
        String homePageType = HomepageManager.getInstance().getHomePageType();
        if ("forcenative".equals(homePageType) || "native".equals(homePageType)) {
            homePageType = HomepageManager.getInstance().getStoredType();
            return getFragmentByType(index, homePageType);
        } else {
            return getFragmentByType(index, "normal");
        }
    }

    /**
     * Looks up the cached slot, then the manager by tag, and only then creates a new instance.
     * With reuseExisting false both lookups are skipped, so a fresh instance is always built. It
     * records the home type based on the class it returns, which happens only for index 0.
     */
    public final Fragment getOrCreateFragment(int index, Class<? extends Fragment> clazz, boolean reuseExisting) {

        Fragment fragment = null;
        if (reuseExisting) {
            fragment = fragments[index];
            if (fragment == null) {
                fragment = fragmentManager.findFragmentByTag(fragmentTag(index));
                // The tag lookup result is cached even when it is null, which leaves the slot
                // empty and falls through to creation below.
                fragments[index] = fragment;
            }

        }

        if (fragment == null) {
            try {
                // Needs an accessible no-argument constructor. Any failure returns null, which
                // showPage skips, and the slot stays empty.
                fragment = clazz.newInstance();
            } catch (Exception e) {
                return null;
            }
            fragments[index] = fragment;
        }

        // The type follows the class actually returned, so a reused TinyHomeFragment still reports
        // "native" even when HomeFragment was asked for.
        if (index == 0 && fragment instanceof TinyHomeFragment) {
            HomepageManager.getInstance().setCurrentType("native");
        } else if (index == 0) {
            HomepageManager.getInstance().setCurrentType("normal");
        }
        return fragment;
    }

    public final Fragment getFragmentByType(int index, String homeFragType, boolean reuseExisting) {
        if ("native".equals(homeFragType)) {
            return getOrCreateFragment(index, TinyHomeFragment.class, reuseExisting);
        } else {
            return getOrCreateFragment(index, HomeFragment.class, reuseExisting);
        }
    }

    public final Fragment getFragmentByType(int index, String homeFragType) {
        return getFragmentByType(index, homeFragType, true);
    }

    /**
     * While the home tab is showing, builds a new instance of the given type (getOrCreateFragment
     * also stores it in slot 0) and replaces the container content under tag 0. Otherwise it
     * removes the cached home fragment and clears the slot, so the next showPage(0) resolves the
     * type again.
     */
    public void reloadHome(String nFragType) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentIndex == 0) {
                Fragment fragment = getFragmentByType(0, nFragType, false);
                ft.replace(R.id.mainview_container, fragment, fragmentTag(0));

            } else {
                ft.remove(fragments[0]);
                fragments[0] = null;
            }


            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Failures are reported as a custom tracking hit with the stack trace instead of being
            // thrown.
            PageTracker.HitBuilder fragment = PageTracker.newCustomHit("AppFragmentManager");
            fragment.setControlName("replace_home_error");
            fragment.putProperty("exception", Log.getStackTraceString(e));
            fragment.send2();
        }
    }
}
