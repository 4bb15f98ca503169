/*
 * Holds the latest prefetched home-page network response and hands it to the home Weex fragment.
 * setNetResult keeps the response behind a weak reference. It also stores it in MemoryCache under
 * "homePageMtopResponse", wrapped with validData "true". invalidateNetResult clears the reference
 * and sets validData to "false" on that cached wrapper. sendPrefetchResult is called from the home
 * page (source 0) or the prefetch (source 1). It fires "home_page_response_success" with the
 * response at the fragment, and mIsHomeWeexGot records that a delivery happened. All three methods
 * synchronize on the class.
 */
package app.tab.prefetch;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.wireless.lstretailer.frag.HomeFragment;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.homepage.TinyHomeFragment;
import com.taobao.tao.log.TLog;

import app.home.fragments.HomeFragmentManager;
import app.util3.ActivityTracker;
import app.util3.MemoryCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class HomePrefetchCache {
    //是否已经获取当前weex
    public static final AtomicBoolean mIsHomeWeexGot = new AtomicBoolean(false);

    /**
     * Held weakly, so the response can be collected before delivery. sendPrefetchResult then finds
     * null and only logs a warning.
     */
    public static WeakReference<JSONObject> sNetResut = null;

    @UiThread
    public synchronized static void setNetResult(JSONObject result) {
        TLog.logd("Home", "PreFetchMTOP", "setNetResult... ");
        sNetResut = new WeakReference<>(result);

        try {
            JSONObject valuesObj = new JSONObject();
            valuesObj.put("responseData", result);
            // validData is the string "true" or "false", not a boolean.
            valuesObj.put("validData", "true");

            MemoryCache memoryCache = MemoryCache.getInstance();
            memoryCache.putValue("homePageMtopResponse", valuesObj, true);
        }catch (Exception e) {
            TLog.loge("Home.Fragment", "setNetResult... put dataObj fail", e);
        }
    }

    public synchronized static void invalidateNetResult() {
        sNetResut = new WeakReference<>(null);

        try{
            MemoryCache memoryCache = MemoryCache.getInstance();
            Object responseObject = memoryCache.getValue("homePageMtopResponse", true);

            // Only a cached org.json JSONObject is updated, and it is changed in place. Any other
            // cached value, or none, is left as is.
            if (responseObject != null && responseObject instanceof JSONObject) {
                JSONObject dataObject = (JSONObject)responseObject;
                dataObject.put("validData", "false");
            }
        }catch (Exception e) {
            TLog.loge("Home.Fragment", "setNetResultInvalid... fail", e);
        }
    }


    /**
     * source  0表示来自首页，1表示来自预取
     * @param fragment 首页 weex fragment，可为空
     * @param source 调用来源
     */
    @UiThread
    public synchronized static void sendPrefetchResult(@Nullable WeexPageFragment fragment, int source) {

        // Only prefetch calls look the fragment up, and only before the first delivery. Home-page
        // calls must pass the fragment themselves.
        if (source == 1 && !mIsHomeWeexGot.get()) {
            TLog.logd("Home", "Fragment", "no homeWeex，try get home weex... ");

            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if(activity instanceof MainActivity){
                HomeFragmentManager appFragmentManager = ((MainActivity)activity).getAppFragmentManager();

                // The lookup happens only while tab 0 is showing. A TinyHomeFragment yields no
                // Weex fragment, so fragment stays null and the failure log below follows.
                if (appFragmentManager.getCurrentIndex() == 0) {
                    Fragment fragment1 = appFragmentManager.fragmentForIndex(0);

                    if (fragment1 instanceof HomeFragment) {
                        fragment = ((HomeFragment)fragment1).getWeexFragment();
                    }
                    else if (fragment1 instanceof TinyHomeFragment) {
                        TLog.logd("Home", "Fragment", "tiny home ，not weex... ");
                    }
                }
            }
        }


        if (null == fragment) {
            TLog.loge("Home", "Fragment", "getHomeWeex fail... source: " + (source == 1 ? "prefetch" : "home"));
        }else{

            JSONObject netResut = (null != sNetResut) ? sNetResut.get() : null;

            // An empty JSONObject (length 0) is treated as having no result.
            if (netResut != null && netResut.length() > 0) {
                TLog.logd("Home", "Fragment", "getPrefetchHomeResult and notice WEEX home... ");
                Map<String, Object> map = new HashMap<>();
                map.put("params", netResut);

                fragment.fireGlobalEvent("home_page_response_success", map);

                // compareAndSet lets the flag move from false to true only once.
                mIsHomeWeexGot.compareAndSet(false, true);
            }else {
                TLog.logw("Home", "Fragment", "getPrefetchHomeResult fail... ");
            }

        }


    }


}
