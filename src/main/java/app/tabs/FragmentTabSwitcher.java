/*
 * Keeps one fragment per bottom tab in a single container, builds each fragment on first use from
 * its URL, and switches tabs by hiding and showing fragments. showTab calls createFragment, which
 * chooses the cart page class or the web fragment class and hands off to obtainFragment.
 * obtainFragment looks in the fragments array, then in the FragmentManager by tag, and only then
 * builds a new instance, which is a Flutter fragment when the URL is a Flutter route. Tags from
 * tagFor are how fragments restored by the FragmentManager are found again. currentIndex records
 * the visible tab, so selecting the same tab again does nothing.
 */
package app.tabs;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPageWithRecommend;
import com.alibaba.wireless.windvane.WindvaneFragment;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;

import app.util2.CollectionUtils;

import io.flutter.embedding.android.RenderMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FragmentTabSwitcher {

    public final FragmentManager fragmentManager;
    public int tabCount = 4;
    /**
     * Sized from the default of 4 before the constructor runs; the constructor grows it when a
     * larger tabCount is passed in.
     */
    public Fragment[] fragments = new Fragment[tabCount];
    /**
     * Starts at -1, which matches no tab index, so the first showTab call never returns early.
     */
    public int currentIndex = -1;

    /**
     * tabCount limits the loop in showTab that hides other tabs and grows the fragments array when
     * it exceeds the default size.
     */
    public FragmentTabSwitcher(FragmentManager fragmentManager,int tabCount) {
        this.fragmentManager = fragmentManager;
        this.tabCount = tabCount;
        // Example: tabCount 6 gives an array of 6, while tabCount 2 keeps the default length of 4.
        // The hide loop in showTab still only covers indexes 0 and 1.
        this.fragments = new Fragment[Math.max(tabCount, fragments.length)];
    }
    /**
     * Only the class choice is made here; whether a Flutter fragment is built instead is decided
     * in obtainFragment. url must be non-null because isCartUrl calls startsWith on it.
     */
    public final Fragment createFragment(int index, String url){
        Fragment fragment = null;
        //购物车
        if (isCartUrl(url)) {
            fragment = obtainFragment(index, NewCargoPageWithRecommend.class, url);
        } else {
            fragment = obtainFragment(index, WindvaneFragment.class, url);
        }
        return fragment;
    }

    /**
     * Matching any one of the three substrings is enough, and a null or empty URL is never a
     * Flutter URL.
     */
    public final boolean isFlutterUrl(String url) {
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        if (url.contains("flutter_path=") || url.contains("/ft/page") || url.contains("un_flutter=true")) {
            result = true;
        }

        return result;
    }

    /**
     * Accepts the same cart prefix over both http and https.
     */
    public final boolean isCartUrl(String url) {
        return url.startsWith("https://nativetab.mall.example/index.html?name=cart") || url.startsWith("http://nativetab.mall.example/index.html?name=cart");
    }

    /**
     * Lookup order is the array slot, then the FragmentManager tag, then a new instance. The new
     * instance is stored back into the slot. index must be below fragments.length.
     */
    public final Fragment obtainFragment(int index, Class<?extends Fragment> fragmentClass,boolean needSetCache, String url){
        Fragment fragment = null;
        if (needSetCache) {
            fragment = fragments[index];
            if (fragment == null) {
                // After the activity is recreated the FragmentManager restores tagged fragments
                // but the array starts empty, so this re-adopts them instead of building
                // duplicates.
                fragment = fragmentManager.findFragmentByTag(tagFor(index));
                fragments[index] = fragment;
            }
        }
        if (fragment == null) {
            try {
                if (isFlutterUrl(url)) {
                    // fragmentClass is ignored on this path. The route comes from the flutter_path
                    // parameter, and every query parameter is passed along as a route parameter.
                    FlutterBoostFragment.CachedEngineFragmentBuilder builder = new FlutterBoostFragment.CachedEngineFragmentBuilder();
                    builder.url(getFlutterPath(url));
                    builder.urlParams(getQueryParams(url));
                    builder.renderMode(RenderMode.surface);
                    builder.transparent(false);
                    fragment = builder.build();
                } else if (isCartUrl(url)) {
                    // The cart page is created without being handed the URL.
                    fragment = fragmentClass.newInstance();
                } else {
                    // newInstance needs a public no-argument constructor. On failure the error is
                    // logged, null is returned and nothing is cached, so a later call tries again.
                    fragment = fragmentClass.newInstance();
                    loadUrlInto(fragment, url);
                }
            } catch (Exception e) {
                Log.e("FragmentTabSwitcher", "Failed to create fragment for tab " + index, e);
                return null;
            }
            fragments[index] = fragment;
        }
        return fragment;
    }


    /**
     * Only a WindvaneFragment loads the URL; any other fragment type is left untouched.
     */
    public final void loadUrlInto(Fragment fragment, String url) {
        if (fragment instanceof WindvaneFragment) {
            ((WindvaneFragment) fragment).loadUrl(url);
        }
    }

    public final Fragment obtainFragment(int index, Class<?extends Fragment> fragmentClass, String url){
        return obtainFragment(index,fragmentClass,true,url);
    }

    public void showTab(int which, String url) {

        // Re-selecting the visible tab does nothing, even if a different url is passed.
        if (currentIndex == which) {
            return;
        }

        // If creation fails, currentIndex keeps its old value and the visible tab stays as it is.
        final Fragment fragment = createFragment(which, url);
        if (fragment == null) {
            return;
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Every other tab that is attached and visible is hidden and reported as paused to
        // LifecycleDispatcher, so monitoring sees the switch.
        for (int i = 0; i < tabCount; i++) {
            Fragment one = fragmentManager.findFragmentByTag(tagFor(i));
            if (which == i) {

            } else {
                if (one != null && !one.isHidden()) {
                    transaction.hide(one);
                    LifecycleDispatcher.get().onFragmentPaused(one);
                }
            }
        }

        // A fragment that has no tag yet and no FragmentManager is added under its tag. Otherwise
        // it is already attached and only needs to be shown.
        if (fragmentManager.findFragmentByTag(tagFor(which)) == null) {
            if (fragment.getFragmentManager() == null) {
                transaction.add(R.id.mainview_container, fragment, tagFor(which));
            } else {
                transaction.show(fragment);
            }
        } else {
            transaction.show(fragment);
        }
        // Lets a switch requested after the activity has saved its state go through without
        // throwing, at the price that the change may not survive a state restore.
        transaction.commitAllowingStateLoss();

        currentIndex = which;
    }

    /**
     * For example, tagFor(2) gives "LST_HOME_PAGE:2".
     */
    public final String tagFor(int which) {
        return "LST_HOME_PAGE:" + which;
    }

    @Nullable
    public final String getFlutterPath(String url) {
        // Returns the decoded flutter_path value, or null when the parameter is absent. Example:
        // "...?flutter_path=/home&x=1" gives "/home".
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter("flutter_path");
    }

    /**
     * Maps each query parameter name to its first value, including flutter_path itself. Example:
     * "?a=1&b=2" gives {a="1", b="2"}.
     */
    public final Map<String, Object> getQueryParams(String url) {
        Map<String, Object> map = new HashMap<>();

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return map;
        }

        Set<String> names = uri.getQueryParameterNames();
        if (!CollectionUtils.isEmptyCollection(names)) {
            for (String name : names) {
                map.put(name, uri.getQueryParameter(name));
            }
        }

        return map;
    }
}
